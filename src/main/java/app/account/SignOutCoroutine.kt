/*
 * Runs a block that produces a KeysState and publishes it with loading and adding cleared; only
 * KeyException is caught.
 */
package app.account

import app.registration.KeyErrorType
import app.registration.KeyException

internal class SignOutCoroutine(
    private val block: suspend () -> KeysState,
    private val viewModel: KeysPresenter,
    private val silent: Boolean
) {
    suspend fun run() {
        val result = try {
            block()
        } catch (exception: KeyException) {
            // A signed-out error resets the presenter and routes away without changing state any
            // further.
            if (exception.kind == KeyErrorType.SIGNED_OUT) {
                viewModel.reset()
                viewModel.router.invoke()
                return
            }
            val state = viewModel.stateFlow.value
            // Silent runs record the failure as addError and others as error; both clear the busy
            // flags.
            viewModel.stateFlow.value = (
                if (silent) state.copy(addError = exception) else state.copy(error = exception)
            ).copy(loading = false, adding = false)
            return
        }
        viewModel.stateFlow.value = result.copy(loading = false, adding = false)
    }
}
