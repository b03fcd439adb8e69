/*
 * Keeps a payment session's view state in a state flow and drives repeated backend refreshes while
 * the manager is both active and ready. submitPayment and fetchCurrentPayment seed the state.
 * ensureActive launches a refresh through startPayment, whose job applies the returned snapshot
 * with updateState and then calls scheduleRefresh. That launches a timer that calls ensureActive
 * again, closing the loop. The completion mutex is held while a new session is submitted, and the
 * refresh paths check it and back off until it is released.
 */
package app.payment2

import analytics.AnalyticsTracker
import app.booking5.ElapsedRealtimeRef
import app.booking5.ReviewEventHandler
import app.booking8.PaymentProcessor
import app.booking8.SessionSnapshot
import app.coroutines2.ClosableCoroutineScope
import payment.ErrorCode
import payment.PaymentCommand
import payment.PaymentException
import payment.PaymentSession
import app.persistence.DefaultValueProvider
import app.persistence.DispatchTask
import app.persistence.SaveFavoritesAction
import app.payment.PaymentStep
import app.payment.PaymentState2
import events.ReceiptEvent
import kotlin.jvm.internal.l_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Holds the state of a payment session and runs its refresh and timer jobs.
 */
class PaymentSessionManager(
    private val scope: ClosableCoroutineScope,
    internal val payment: PaymentProcessor,
    private val analytics: DefaultValueProvider,
    private val configStore: ReviewEventHandler,
    internal val activity: AnalyticsTracker,
) {
    /** Java reads the companion as PaymentSessionManager.SHARED. */
    companion object SHARED {
        /**
         * In these phases, with nothing polling, the next refresh delay comes from the receipt's
         * creation-to-expiration window instead of refreshing stopping.
         */
        val blockingStates = setOf(PaymentStep.CHOOSING_METHOD, PaymentStep.DECLINED, PaymentStep.METHOD_ERROR)

        /** Applies a fresh session snapshot to the state. */
        private fun updateState(manager: PaymentSessionManager, snapshot: SessionSnapshot) {
            val receipt = snapshot.state
            // Every applied snapshot is tracked, including repeats of the same receipt.
            manager.activity.onEvent(
                ReceiptEvent(
                    receipt.receiptId,
                    receipt.receiptKind.name,
                    receipt.isPaid,
                    receipt.isReceiptCanceled,
                    receipt.total.kopecks
                )
            )

            // A pending command or a requested approval means the outcome is not yet known, so the
            // phase becomes UNCERTAIN and refreshing continues.
            val isPolling = snapshot.session.command != null || snapshot.session.approvalRequested
            val shouldContinue = PaymentStep.fromSession(receipt, false).isInProgress || isPolling

            // Remembers when an attempt id was first seen
            val now = ElapsedRealtimeRef()
            val attemptId = receipt.attempt?.attemptId
            // Only a changed attempt id resets the timestamp, so repeated snapshots of one attempt
            // keep the first time and the retry window is not pushed back.
            if (attemptId != null && manager.lastRequest?.first != attemptId) {
                manager.lastRequest = attemptId to now
            }

            // Time spent waiting since the session started needing updates
            var waited = 0L
            // startTime is set once when an in-progress stretch begins and cleared when it ends,
            // so waited spans the whole stretch; with a start of 10000 and a now of 135000, waited
            // is 125000, and fromSession receives true because that is at least 120000.
            if (shouldContinue) {
                val start = manager.startTime ?: now.also { manager.startTime = it }
                waited = now - start
            } else {
                manager.startTime = null
            }

            // The compare-and-set loop retries against the newer value if the state changed
            // between the read and the write, so a concurrent update is not lost.
            do {
                val old = manager.state.value
                val updated = old.copy(
                    session = snapshot.session,
                    snapshot = receipt,
                    acceptedWarnings = if (old.snapshot?.receiptId == receipt.receiptId) {
                        // Warnings accepted earlier survive only while the document id stays the
                        // same.
                        old.acceptedWarnings
                    } else null,
                    phase = when {
                        isPolling -> PaymentStep.UNCERTAIN
                        else -> PaymentStep.fromSession(receipt, waited >= 120000)
                    },
                    error = null,
                    // The job that asked for the snapshot is over (launchTask showed it busy).
                    busy = false,
                    savingCarPlate = false,
                    // A new request is allowed 60 s after the attempt was first seen
                    retryAvailableAt = if (!isPolling && receipt.canStartAttempt) {
                        // An attempt first seen at 5000 allows a new request at 65000.
                        manager.lastRequest?.let { (_, ts) -> ts + 60000L }
                    } else null,
                )
            } while (!manager.state.compareAndSet(old, updated))
        }

        /** Schedules the next status refresh based on the current state and elapsed time. */
        private fun scheduleRefresh(manager: PaymentSessionManager) {
            // No refresh is scheduled while a submission holds the mutex, or when the manager is
            // inactive or not ready.
            if (manager.completion.isLocked || !manager.active || !manager.ready) return

            val snapshot = manager.stateReader.value
            val phase = snapshot.phase
            val session = snapshot.session
            val refreshDelay = when {
                // With nothing polling or in progress, the delay comes from the retry time or the
                // receipt window; otherwise it is derived from the time elapsed since startTime.
                session?.command == null
                    && session?.approvalRequested != true
                    && phase?.isInProgress != true -> {
                    val timeout = snapshot.retryAvailableAt
                    if (timeout != null) {
                        // Subtracting 60000 recovers the time the attempt was first seen.
                        l_2.t(ElapsedRealtimeRef() - (timeout - 60000L))
                    } else if (phase in blockingStates || phase == PaymentStep.APPROVING) {
                        // A missing receipt or date, or any other phase, returns without a timer,
                        // and refreshing stops until ensureActive is called again.
                        val st = snapshot.snapshot ?: return
                        val creationDate = st.receiptDate ?: return
                        val expirationDate = st.expiresAt ?: return
                        // A 500 ms window gives 1500, which is raised to 2000; a 90000 ms window
                        // gives 91000, which is capped at 60000.
                        val totalWindow = expirationDate - creationDate
                        (totalWindow + 1000L).coerceIn(2000L, 60000L)
                    } else return
                }
                else -> {
                    val now = ElapsedRealtimeRef()
                    l_2.t(now - (manager.startTime ?: ElapsedRealtimeRef()))
                }
            }

            // After the delay the timer calls ensureActive, which only starts a refresh if the
            // manager is still active and ready.
            manager.timerJob = manager.scope.launch {
                delay(refreshDelay)
                manager.ensureActive()
            }
        }

        /**
         * Starts [block] as the payment job for the current session with progress shown, as the
         * payment sheet's forms do; [option] is the picked method, if any, and bit 4 of [mask] marks
         * the car-plate form as saving.
         */
        internal fun launchTask(
            manager: PaymentSessionManager,
            option: PaymentCommand?,
            block: suspend (PaymentSession) -> SessionSnapshot,
            mask: Int,
        ) = startPayment(manager, option, block, showProgress = true, flagD = (mask and 4) != 0)

        /** Starts a payment job for the current session. */
        private fun startPayment(
            manager: PaymentSessionManager,
            option: PaymentCommand? = null,
            block: suspend (PaymentSession) -> SessionSnapshot,
            showProgress: Boolean = false,
            flagC: Boolean = false,
            flagD: Boolean = false
        ) {
            val s = manager.stateReader.value
            val session = s.session
            // Nothing starts without a session or while a submission holds the mutex.
            if (session == null || manager.completion.isLocked) return
            // Only one payment job runs at a time.
            if (manager.paymentJob?.isActive == true) return

            // The pending timer is cancelled so it cannot fire during this refresh.
            val existing = manager.timerJob
            if (existing != null) {
                existing.cancel()
            }

            // Marks the state busy and records the picked method, keeping the previous pick when
            // no option is given.
            if (showProgress) {
                do {
                    val old = manager.state.value
                } while (!manager.state.compareAndSet(old, old.copy(
                    busy = true,
                    savingCarPlate = flagD,
                    error = null,
                    pickedMethod = option?.let { Selection(it.option, it.storeToken) } ?: old.pickedMethod
                )))
            }

            // If block fails, its error goes into the state (the sheet shows it, the car-plate form
            // under its field) and no other refresh is scheduled.
            manager.paymentJob = manager.scope.launch {
                try {
                    updateState(manager, block(session))
                } catch (e: PaymentException) {
                    return@launch manager.state.update { it.copy(error = e, busy = false, savingCarPlate = false) }
                }
                scheduleRefresh(manager)
            }
        }
    }

    var active = false
        private set
    var ready = false

    private var paymentJob: Job? = null
    private var timerJob: Job? = null
    /**
     * Start of the current in-progress stretch, used to measure waiting and to derive the refresh
     * delay.
     */
    private var startTime: Long? = null

    /** Last seen attempt id and the time it was first seen. */
    private var lastRequest: Pair<String, Long>? = null
    private var pending = false
    private var idempotencyToken: String? = null

    private val state = MutableStateFlow(ViewState())
    val stateReader = state.asStateFlow()

    // The same state for the payment sheet's buttons that change it in place (ActionReference
    // kind 17 marks the warnings acknowledged).
    internal val mutableState: MutableStateFlow<ViewState> get() = state

    // Links the payment sheet asks to open (the bank's page of the current attempt); the screen
    // that shows the sheet collects them and opens each one.
    val links = MutableSharedFlow<String>(extraBufferCapacity = 1)

    fun openLink(url: String) {
        links.tryEmit(url)
    }

    /**
     * Runs one step the payment sheet's buttons ask for (cancel the attempt, approve, accept the
     * agreement) on the current session, unless a submission or another job is running. The sheet
     * shows busy meanwhile; the step's snapshot is applied like a refresh's, and a failed step
     * leaves its error in the state. Then the next refresh is scheduled.
     */
    internal fun runStep(option: PaymentCommand?, step: suspend (PaymentSession) -> SessionSnapshot) {
        val session = state.value.session ?: return
        if (completion.isLocked || paymentJob?.isActive == true) return
        timerJob?.cancel()
        state.update { old ->
            old.copy(busy = true, error = null, pickedMethod = option?.let { Selection(it.option, it.storeToken) } ?: old.pickedMethod)
        }
        paymentJob = scope.launch {
            try {
                updateState(this@PaymentSessionManager, step(session))
            } catch (e: PaymentException) {
                state.update { it.copy(error = e) }
            } finally {
                state.update { it.copy(busy = false) }
            }
            scheduleRefresh(this@PaymentSessionManager)
        }
    }

    // The steps themselves, each answered by the backend with the session's new snapshot.
    internal suspend fun submitCancel(session: PaymentSession, attemptId: String): SessionSnapshot =
        payment.cancelPayment(session, attemptId)

    internal suspend fun submitApproval(session: PaymentSession, receipt: PaymentState2): SessionSnapshot =
        payment.scheduleRetry(session, receipt.receiptId)

    internal suspend fun submitAgreement(session: PaymentSession): SessionSnapshot =
        payment.updateAgreementDate(session)

    /**
     * Only submitPayment locks this mutex; the other paths just check isLocked.
     */
    private val completion = Mutex()

    /**
     * Cancels both jobs without waiting for them and clears all per-session tracking.
     */
    fun reset() {
        paymentJob?.cancel()
        timerJob?.cancel()
        state.value = ViewState()
        startTime = null
        lastRequest = null
        pending = false
        idempotencyToken = null
    }

    /**
     * Submits a new payment request to the backend.
     * A storage error is tolerated and leaves a session built from the given values.
     */
    suspend fun submitPayment(carPlate: String, storeToken: String): Boolean = completion.withLock {
        timerJob?.cancel()
        // Waits for a running refresh to finish, so a stale snapshot cannot overwrite the new
        // session.
        paymentJob?.cancelAndJoin()
        startTime = null
        lastRequest = null
        idempotencyToken = null

        val paymentData = try {
            payment.startPayment(carPlate, storeToken)
        } catch (e: PaymentException) {
            // Only storage errors are tolerated; any other error propagates, and withLock releases
            // the mutex.
            if (e.kind != ErrorCode.STORAGE) throw e
            null
        }
        state.value = ViewState(session = paymentData ?: PaymentSession(carPlate, storeToken))
        pending = false
        // Returns true only when the backend actually returned a session.
        paymentData != null
    }

    /** The submission rules the payment sheet checks (this manager's own gating). */
    val rules: PaymentSessionManager get() = this

    /** A code may go in for [session] only while no payment job or submission is running. */
    fun canSubmit(session: PaymentSession): Boolean =
        paymentJob?.isActive != true && !completion.isLocked && !session.locked

    /** Whether a new session is being submitted (the completion lock is held). */
    val submitting: Boolean get() = completion.isLocked

    /** The payment job now running or last run. */
    val inFlight: Job? get() = paymentJob

    /**
     * A start or retry the user picked (ActionDispatcher 23 and 24): runs [start] unless a
     * submission holds the lock or a payment job runs; the command's id is the idempotency token
     * of the attempt it starts.
     */
    fun runGated(command: PaymentCommand, start: () -> Unit) {
        if (completion.isLocked || paymentJob?.isActive == true) return
        idempotencyToken = command.id
        start()
    }

    /** Starts an attempt paid as [command] says, showing progress and recording the method. */
    fun startPayment(command: PaymentCommand) =
        startPayment(this, command, { payment.createAttempt(it, command) }, showProgress = true)

    /** Ensures the payment refresh job is running. */
    fun ensureActive(): Job? {
        // Returns the newly started job, or null when the manager is inactive, not ready or
        // already refreshing.
        if (active && ready && paymentJob?.isActive != true) {
            startPayment(this, block = { payment.reconcilePayment(it) })
            return paymentJob
        }
        return null
    }

    /** Loads the stored payment session into the state. */
    suspend fun fetchCurrentPayment(): Boolean {
        val storage = payment.store
        // The stored session is loaded on the IO dispatcher; a null result leaves the state
        // unchanged and returns false.
        val result = withContext(Dispatchers.IO) {
            SaveFavoritesAction(storage, DispatchTask(0, storage), null).invokeSuspend(Unit) as PaymentSession?
        }
        result ?: return false

        state.value = ViewState(session = result)
        return result.isResumable
    }

    fun setActive(value: Boolean) {
        active = value
        // Deactivating cancels only the timer, so a running refresh finishes, and its
        // scheduleRefresh sees the manager inactive and schedules nothing.
        if (value) ensureActive() else timerJob?.cancel()
    }

    // The payment's state under the name ResultApplier reads it.
    val viewState: kotlinx.coroutines.flow.StateFlow<ViewState> get() = stateReader
}
