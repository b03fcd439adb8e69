/*
 * Runs an account-deletion request in the given scope and publishes its progress and result
 * through a StateFlow.
 */
package app.account

import app.auth2.Failed
import app.auth2.SessionLoader
import app.auth2.SessionResult
import app.coroutines2.ClosableCoroutineScope
import app.registration.ErrorKind
import app.booking5.ActionFunctionAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class AccountDeletionViewModel(
    private val scope: ClosableCoroutineScope,
    private val interactor: SessionLoader,
    private val analytics: ActionFunctionAdapter
) {
    private var job: Job? = null

    // The repository the deletion screen's buttons bind their load and submit to (ActionRef).
    val repository: SessionLoader get() = interactor
    private val stateFlow = MutableStateFlow(AccountDeletionState())
    val state: StateFlow<AccountDeletionState> = stateFlow.asStateFlow()

    fun delete(force: Boolean, block: suspend () -> SessionResult) {
        val current = stateFlow.value
        // Ignores the call while a request is pending, so only one job runs at a time.
        if (current.loading || current.submitting) return
        val response = current.response
        // Keeps the previous response visible while the new request runs; force chooses submitting
        // over loading.
        stateFlow.value = AccountDeletionState(response, !force, force)
        job = scope.launch {
            val result = block()
            // An unauthorized failure clears all state, dropping the old response, and notifies
            // analytics instead of storing the result.
            if (result is Failed && result.kind == ErrorKind.UNAUTHORIZED) {
                stateFlow.value = AccountDeletionState()
                analytics.invoke()
            } else {
                stateFlow.value = AccountDeletionState(response = result)
            }
        }
    }
}
