/*
 * Runs as AuthViewModel's timeoutJob and hands the interactor a suspend wait, waitForCallPoll,
 * while it checks the call. It ends by running callPolicy, by clearing the call wait, or by
 * sending the error to applyError.
 */
package app.account

import app.booking5.ElapsedRealtimeSupplier
import app.registration.SignInUser
import kotlinx.coroutines.flow.update

/**
 * Waits for the call login to be confirmed until its deadline.
 */
internal suspend fun AuthViewModel.callWaiter(call: String, state: SignInState) {
    try {
        val verification = interactor.resendWithRetry(
            contactNumber = call,
            finishAt = state.callDeadline,
            clock = ElapsedRealtimeSupplier,
            delay = this::waitForCallPoll
        )
        // A null result clears callDeadline and callInitiated. requestCode and startCallWait both
        // refuse the call path while callDeadline is 0.
        if (verification != null) callPolicy()
        else stateFlow.update { it.copy(callDeadline = 0L, callInitiated = false) }
    } catch (error: SignInUser) {
        applyError(error)
    }
}
