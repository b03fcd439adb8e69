/*
 * Runs phone sign-in against AuthRepository and reports each step to the shared tracker. Every
 * backend request goes through runReporting. There, any SignInUser it throws becomes a
 * SignInFailed event before the error is rethrown. Input rejected by normalizePhone or
 * CodeFormatter fails before any request starts, so it produces no failure event.
 */
package app.auth2

import analytics.AnalyticsTracker
import app.auth.AuthRepository
import app.auth.PhoneAuthAction
import app.account.SuspendingRequest
import app.booking5.ElapsedRealtimeSupplier
import app.event.CodeSent
import app.event.PaymentMethod
import app.event.SignInAttempted
import app.event.SignInFailed
import app.model2.Account
import app.model2.PhoneNumber
import app.registration.NumberEntry
import app.registration.SignInReason
import app.registration.SignInUser
import app.phone.normalize

class PhoneVerifier(
    internal val auth: AuthRepository,
    private val activity: AnalyticsTracker,
) {
    /**
     * Sends SignInAttempted only when the backend returns an account. A null response returns null
     * without an event, and a thrown SignInUser is reported as SignInFailed instead.
     */
    suspend fun requestCall(contactNumber: String): Account? {
        val response =
            runReporting(method = PaymentMethod.CALL) {
                auth.callSafely { PhoneAuthAction(auth, 0, contactNumber)() as Account? }
            }
        if (response != null) {
            activity.onEvent(SignInAttempted(PaymentMethod.CALL))
            return response
        }
        return null
    }

    suspend fun verifySmsCode(number: String, code: String): Account? {
        // A code that CodeFormatter cannot tag is rejected as INVALID_CODE before any request is
        // sent.
        val tag = CodeFormatter.taggedFor(code) ?: throw SignInUser(SignInReason.INVALID_CODE)
        val response =
            runReporting(method = PaymentMethod.SMS) {
                auth.callSafely { SuspendingRequest(2, auth, number, tag)() as Account? }
            }
        // Unlike requestCall, this sends the attempt event whenever the request does not throw,
        // even for a null response.
        activity.onEvent(SignInAttempted(PaymentMethod.SMS))
        return response
    }

    /**
     * Retries a call sign-in while there is no connection, until [finishAt] is reached.
     * A successful retry still reports a normal call sign-in attempt;
     * this method does not create its own analytics event.
     */
    suspend fun resendWithRetry(
        contactNumber: String,
        finishAt: Long,
        clock: () -> Long,
        delay: suspend (delayMillis: Long) -> Unit,
    ): Account? {
        while (true) {
            // Each pass waits before asking, for at most 3 seconds and never past the deadline.
            // With 7000 ms left and instant calls, it waits 3000, 3000, then 1000, and then
            // returns null.
            val remaining = finishAt - clock()
            if (remaining <= 0) return null
            delay(minOf(3_000L, remaining))
            try {
                val account = requestCall(contactNumber = contactNumber)
                // A null account and a NO_CONNECTION failure both start another pass, and each
                // such failure still sends SignInFailed.
                if (account != null) return account
            } catch (error: SignInUser) {
                // Only a missing connection is retried; other failures reach the caller.
                if (error.reason != SignInReason.NO_CONNECTION) throw error
            }
        }
    }

    /**
     * Validates the agreement and phone number, starts a call sign-in and reports that the
     * code was sent. Returns the normalized number together with the backend's response.
     */
    suspend fun startCallLogin(rawPhone: String, agreed: Boolean): Pair<PhoneNumber, NumberEntry> {
        val number = normalizePhone(rawPhone, agreed)
        val response =
            runReporting(method = PaymentMethod.CALL) {
                auth.callSafely { PhoneAuthAction(auth, 2, number)() as NumberEntry }
            }
        activity.onEvent(CodeSent(PaymentMethod.CALL))
        return PhoneNumber(number) to response
    }

    /**
     * Validates the agreement and phone number, then asks the backend to send an SMS
     * verification code. Throws [SignInUser] on invalid input or a failed request.
     * Returns the normalized number.
     */
    suspend fun requestSmsCode(rawPhone: String, agreed: Boolean): String {
        val normalized = normalizePhone(rawPhone, agreed)
        // The response is discarded, and only a throw here stops the CodeSent event below.
        runReporting(method = PaymentMethod.SMS) {
            auth.callSafely { PhoneAuthAction(auth, 1, normalized)() }
        }
        activity.onEvent(CodeSent(PaymentMethod.SMS))
        return normalized
    }

    /**
     * Only SignInUser is reported, with its reason's enum name. Other exceptions pass through
     * without an event, and the error is always rethrown.
     */
    private suspend fun <T : Any?> runReporting(method: PaymentMethod, block: suspend () -> T): T {
        return try {
            block()
        } catch (error: SignInUser) {
            activity.onEvent(SignInFailed(paymentMethod = method, reason = error.reason.name))
            throw error
        }
    }

    companion object {
        /**
         * Rejects a missing agreement and normalizes the raw phone. Throws [SignInUser] when
         * the agreement is missing or the number cannot be parsed. Returns the normalized number.
         */
        fun normalizePhone(rawPhone: String, agreed: Boolean): String {
            // The agreement is checked first, so an unparsable number without agreement fails as
            // AGREEMENT_REQUIRED.
            if (!agreed) throw SignInUser(SignInReason.AGREEMENT_REQUIRED)
            return normalize(rawPhone) ?: throw SignInUser(SignInReason.INVALID_PHONE)
        }
    }
}
