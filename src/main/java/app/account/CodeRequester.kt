/*
 * Requests a verification code by SMS or by call through the interactor, then writes the new
 * stage, verificationId and deadline into the shared stateFlow. Deadlines are elapsed-realtime
 * milliseconds, so the poller and the waiter can compare them with nowMillis.
 */
package app.account

import app.booking5.ElapsedRealtimeSupplier
import app.model2.PhoneNumber
import kotlinx.coroutines.flow.update

internal suspend fun AuthViewModel.codeRequester(useSms: Boolean, state: SignInState) {
    // A verificationId from an earlier request is converted with withCountryCode and wins over the
    // raw phone input.
    val msisdn = state.verificationId?.let(PhoneNumber::withCountryCode) ?: state.phoneInput
    if (useSms) {
        val verificationId = interactor.requestSmsCode(msisdn, state.isRetry)
        val now = ElapsedRealtimeSupplier()
        // The OTP deadline is five minutes (300_000 ms) after now.
        stateFlow.update {
            it.copy(
                stage = ContactChannel.SMS,
                verificationId = verificationId,
                callNumber = null,
                nowMillis = now,
                otpDeadline = now + 300_000L
            )
        }
    } else {
        val (verificationId, call) = interactor.startCallLogin(msisdn, state.isRetry)
        val now = ElapsedRealtimeSupplier()
        stateFlow.update {
            // Example: a timeoutSeconds of 60 at now 1_000 gives a callDeadline of 61_000.
            it.copy(
                stage = ContactChannel.CALL,
                verificationId = verificationId.number,
                callNumber = call.number,
                nowMillis = now,
                callDeadline = call.timeoutSeconds * 1000L + now
            )
        }
    }
}
