/*
 * A suspend call that removes one fixed key through the view model.
 */
package app.booking5

internal class RemoveKeyCoroutine(
    private val viewModel: AppViewModel,
    private val key: String,
) {
    suspend operator fun invoke() {
        this.viewModel.removeKey(this.key)
    }
}
