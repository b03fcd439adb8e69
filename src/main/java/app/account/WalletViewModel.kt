/*
 * Exposes wallet state as a read-only StateFlow and starts refreshes in the given scope, handing
 * block and this view model to SignInEffectHandler.
 */
package app.account

import app.auth2.OverviewRepository
import app.auth2.UnavailableState
import app.coroutines2.ClosableCoroutineScope
import app.model.PlaceFunctionRef
import app.booking5.ReviewEventHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class WalletViewModel(
    private val scope: ClosableCoroutineScope,
    internal val interactor: OverviewRepository,
    internal val analytics: PlaceFunctionRef,
    internal val settings: ReviewEventHandler
) {
    private var loadJob: Job? = null
    internal val stateFlow = MutableStateFlow(WalletState())
    val state: StateFlow<WalletState> = stateFlow.asStateFlow()
    // The same state as OverviewLoadCoroutine collects it.
    val loadedState: StateFlow<WalletState> get() = state

    // The writable state under the name the payment sheet writes a finished purchase through.
    val mutableState: MutableStateFlow<WalletState> get() = stateFlow

    /**
     * Returns null while a forced refresh runs and the existing job while a normal one runs, so
     * refreshes never overlap. Otherwise it sets loading or working according to force, clears the
     * error, resets cardRemoved on forced refreshes and launches block.
     */
    fun refresh(force: Boolean, block: suspend () -> UnitResult<UnavailableState?>): Job? {
        val current = stateFlow.value
        if (current.working) return null
        if (current.loading) return loadJob
        stateFlow.value = current.copy(
            loading = !force,
            working = force,
            error = null,
            cardRemoved = current.cardRemoved && !force
        )
        loadJob = scope.launch { SignInEffectHandler(block, this@WalletViewModel).run() }
        return loadJob
    }
}
