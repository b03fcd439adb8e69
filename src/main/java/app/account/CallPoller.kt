/*
 * Ticks nowMillis into the state once a second so that countdowns stay current, and stops early
 * once no deadline is still ahead.
 */
package app.account

import app.booking5.ElapsedRealtimeSupplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * Refreshes the current time in the state every second until all deadlines have passed.
 */
internal suspend fun AuthViewModel.callPoller(scope: CoroutineScope) {
    while (scope.isActive) {
        stateFlow.update { it.copy(nowMillis = ElapsedRealtimeSupplier()) }
        val state = stateFlow.value
        // Example: lockout 0, otp 310_000 and call 0 give 310_000, so polling stops at the first
        // tick where nowMillis is at least 310_000.
        val resendAt = maxOf(state.lockoutDeadline, maxOf(state.otpDeadline, state.callDeadline))
        if (state.nowMillis >= resendAt) return
        delay(1_000L)
    }
}
