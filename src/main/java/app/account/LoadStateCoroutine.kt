/*
 * Builds the next KeysState for the presenter. Mode 0 resolves the draft key and adds it, and any
 * other mode reloads the key list.
 */
package app.account

internal class LoadStateCoroutine(private val mode: Int, private val viewModel: KeysPresenter) {
    suspend fun run(): KeysState = when (mode) {
        0 -> {
            val resolved = viewModel.interactor.resolveKey(viewModel.stateFlow.value.draft)
            // State is read again after the suspending call, so changes made in the meantime are
            // kept.
            val state = viewModel.stateFlow.value
            state.copy(
                keys = resolved.refreshedKeys ?: x1.j_2.c1((state.keys ?: emptyList()) + resolved.key),
                added = true
            )
        }

        else -> {
            val keys = viewModel.interactor.service.fetchKeys()
            viewModel.stateFlow.value.copy(keys = keys)
        }
    }
}
