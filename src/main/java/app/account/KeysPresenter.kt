/*
 * Keeps a KeysState in a state flow and starts one background SignOutCoroutine at a time. Each
 * coroutine is built from the caller's suspend block, this presenter and the adding flag, and
 * reset cancels that job and restores the default state.
 */
package app.account

import app.auth2.KeyRepository
import app.booking5.ActionFunctionAdapter
import app.coroutines2.ClosableCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class KeysPresenter(
    private val scope: ClosableCoroutineScope,
    internal val interactor: KeyRepository,
    internal val router: ActionFunctionAdapter,
) {
    private var job: Job? = null
    internal val stateFlow = MutableStateFlow<KeysState>(KeysState())

    val state = stateFlow.asStateFlow()

    fun reset() {
        job?.cancel()

        stateFlow.value = KeysState()
    }

    fun setAdding(isAdding: Boolean, onShared: suspend () -> KeysState) {
        val current = state.value

        // A call made while loading or adding is ignored. Otherwise isAdding true sets adding,
        // false sets loading, and both errors are cleared.
        if (current.loading || current.adding) return

        stateFlow.value = current.copy(
            error = null,
            addError = null,
            loading = !isAdding,
            adding = isAdding,
        )

        job = scope.launch {
            SignOutCoroutine(onShared, this@KeysPresenter, isAdding).run()
        }
    }
}
