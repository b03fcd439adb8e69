/*
 * Drives a phone sign-in flow through one MutableStateFlow of SignInState, which the package's
 * extension functions also update. start runs a caller block as the loading action. Errors from
 * that block go through applyError, and when it ends the poller and the call waiter are restarted.
 * requestCode gives the caller a number to use and may open a call wait first. Each background
 * coroutine is kept in its own Job field so it can be cancelled or deduplicated.
 */
package app.account

import app.auth.AuthRepository
import app.auth2.PhoneVerifier
import app.booking5.ActionFunctionAdapter
import app.booking5.ActionReference
import app.booking5.ElapsedRealtimeSupplier
import app.booking5.FunctionRefAdapter
import app.coroutines2.ClosableCoroutineScope
import app.registration.SignInUser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

private const val SUPPORT_PHONE = "+70000000000"

class AuthViewModel(
    private val scope: ClosableCoroutineScope,
    internal val interactor: PhoneVerifier,
    gateway: AuthRepository,
    private val actionAdapter: ActionFunctionAdapter,
    internal val resendPolicy: FunctionRefAdapter,
    internal val callPolicy: ActionReference
) {
    /**
     * The field is internal so that codeRequester, callPoller and callWaiter can update it;
     * outside code sees only the read-only state.
     */
    internal val stateFlow = MutableStateFlow(SignInState())
    val state: StateFlow<SignInState> = stateFlow.asStateFlow()

    private var collectJob: Job? = null
    /**
     * Holds the callWaiter coroutine; startCallWait launches no second one while this is active.
     */
    private var timeoutJob: Job? = null
    private var pendingDeferred: CompletableDeferred<Unit>? = null
    private var pollJob: Job? = null

    /**
     * These public flags gate start, requestCode and restartPolling; nothing in this class sets
     * them.
     */
    var started = false
    var codeRequested = false
    var authorized = false

    internal fun applyError(error: SignInUser) {
        val now = ElapsedRealtimeSupplier()
        // Example: a retryAfterSeconds of 120 gives now + 120_000, null falls back to 300 s, and
        // any value above 86400 s is capped at one day.
        val lockoutUntil = now + minOf(error.retryAfterSeconds ?: 300, 86400) * 1000L
        stateFlow.update {
            val next = it.copy(
                nowMillis = now,
                callDeadline = 0L,
                callInitiated = false,
                error = error
            )
            // Adjusts the state depending on the reason of the error.
            when (error.reason.ordinal) {
                // The branches key on the reason enum's declaration position, so reordering or
                // inserting constants changes which branch runs.
                4 -> next.copy(otpDeadline = 0L)
                5 -> next.copy(lockoutDeadline = lockoutUntil)
                6 -> next.copy(otpDeadline = lockoutUntil)
                7 -> next.copy(
                    stage = ContactChannel.PHONE,
                    verificationId = null,
                    callNumber = null,
                    otpDeadline = 0L
                )
                9 -> next.copy(code = "")
                else -> next
            }
        }
    }

    internal suspend fun waitForCallPoll(timeoutMillis: Long) {
        val deferred = CompletableDeferred<Unit>()
        pendingDeferred = deferred
        try {
            withTimeout(timeoutMillis) { resendDelay(deferred) }
        } finally {
            // The field is cleared only if it still holds this wait's deferred, so a newer wait
            // registered meanwhile is kept.
            if (pendingDeferred === deferred) pendingDeferred = null
        }
    }

    fun start(block: suspend () -> Unit) {
        // An action is dropped while another is loading or before the authorized and started flags
        // are set.
        if (!authorized || !started || stateFlow.value.isLoading) return
        // The call wait is reset here, so runAction's final startCallWait launches a waiter only
        // if the block set a new callDeadline, as codeRequester's call path does.
        timeoutJob?.cancel()
        timeoutJob = null
        pendingDeferred = null
        stateFlow.update {
            it.copy(
                isLoading = true,
                callDeadline = 0L,
                callInitiated = false,
                error = null
            )
        }
        collectJob = scope.launch { runAction(block) }
    }

    fun requestCode(useSms: Boolean, onRequest:(String) -> Unit) {
        val stateValue = stateFlow.value
        if (stateValue.verificationId == null ||
            !started ||
            stateValue.isLoading
        ) return
        val expected = stateValue.stage
        // The SMS stage uses the support line. Otherwise the call path needs a callNumber, the
        // CALL stage and a live callDeadline, or onRequest is never called.
        val useSupportLine = useSms && expected == ContactChannel.SMS
        val phone = when {
            useSupportLine -> SUPPORT_PHONE
            stateValue.callNumber == null ||
                expected != ContactChannel.CALL ||
                stateValue.callDeadline == 0L ->
                return
            else -> stateValue.callNumber
        }
        // Only the first support-line request opens a 900_000 ms call wait. Repeats just pass the
        // number to onRequest again.
        if (useSupportLine && !stateValue.callInitiated) {
            val now = ElapsedRealtimeSupplier()
            stateFlow.update {
                it.copy(
                    nowMillis = now,
                    callDeadline = now + 900_000L,
                    callInitiated = true,
                    error = null
                )
            }
            restartPolling()
            startCallWait()
        }
        onRequest(phone)
    }

    private suspend fun runAction(block: suspend () -> Unit) {
        try {
            block()
        } catch (error: SignInUser) {
            applyError(error)
        } finally {
            val scope = currentCoroutineContext()
            // A cancelled or unauthorized run leaves isLoading and the background jobs untouched.
            if (scope.isActive && authorized) {
                stateFlow.update { it.copy(isLoading = false) }
                restartPolling()
                startCallWait()
            }
        }
    }

    fun restartPolling() {
        pollJob?.cancel()
        // The old poller is always cancelled. A new one is launched only when all three flags are
        // true.
        if (authorized && codeRequested && started) {
            pollJob = scope.launch { callPoller(this) }
        }
    }

    fun startCallWait() {
        if (timeoutJob?.isActive == true) return
        val stateValue = stateFlow.value
        val verificationId = stateValue.verificationId ?: return
        if (stateValue.callDeadline == 0L) return
        // The waiter receives a snapshot of the state, so it keeps the callDeadline that was
        // current at launch.
        timeoutJob = scope.launch { callWaiter(verificationId, stateValue) }
    }

    /**
     * Back to the phone stage (the code screen's primary link, PaymentClickListener mode 0): the
     * call wait stops and the pending poll result is dropped; the new state keeps the phone input
     * and the loading and retry flags, stamped with the current clock.
     */
    fun returnToPhone() {
        timeoutJob?.cancel()
        timeoutJob = null
        pendingDeferred = null
        val value = stateFlow.value
        stateFlow.value = SignInState(
            phoneInput = value.phoneInput,
            isLoading = value.isLoading,
            isRetry = value.isRetry,
            nowMillis = ElapsedRealtimeSupplier()
        )
    }

    companion object {
        /** The call-poll wait under the name ProbeState re-enters it by (a static taking the view model). */
        @JvmStatic
        suspend fun waitWithTimeout(viewModel: AuthViewModel, timeoutMillis: Long) = viewModel.waitForCallPoll(timeoutMillis)
    }
}
