/*
 * Lets ViewModelLazy take the store, factory and extras from the host activity, so the view model
 * is scoped to that activity.
 */
package app.booking6

// Supplies the activity's view model store (0), creation extras (1) or factory (other).
internal class DependencyProvider<T>(
private val viewModel: MetroDialogFragment,
private val type: Int
): Function0<T> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        return when(type){
            // requireActivity throws if the fragment is not attached, so this must run only after
            // attachment.
            0 -> viewModel.requireActivity().viewModelStore
            1 -> viewModel.requireActivity().defaultViewModelCreationExtras
            else -> viewModel.requireActivity().defaultViewModelProviderFactory
        } as T
    }
}
