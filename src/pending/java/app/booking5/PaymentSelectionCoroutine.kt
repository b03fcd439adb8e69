/*
 * Passes an optional ActionBundle into updateSelection. A null bundle gives null place and catalog
 * and false for authentication.
 */
package app.booking5

class PaymentSelectionCoroutine(private var store: BookingHostFragment) : suspend (ActionBundle?) -> Unit {
    override suspend fun invoke(bundle: ActionBundle?) {
        store.viewModel.updateSelection(
            bundle?.place,
            bundle?.catalog,
            bundle != null && bundle.isAuthenticated,
        )
    }
}
