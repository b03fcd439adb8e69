/*
 * Keeps a locally stored payment session in step with the gateway's remote payment state for one
 * person and room. The public methods call the gateway and then pass the returned state through
 * applyStateUpdate. That method derives the session's attempt id, pending command, approval flag
 * and resume flag, and saves the session only when it changed. Callers get back a SessionSnapshot
 * that pairs the session with the state it was derived from. A pending command is saved before an
 * attempt request is sent, and later reconciles decide whether it survives.
 */
package app.booking8

import app.api2.ApiRequest
import app.bookings.dto.DoorClient
import app.container.ActionHandler
import app.geo.Room
import app.network.send
import app.payment.PaymentMethodInfo
import app.payment.PaymentState2
import app.payment.PaymentStep
import app.payment.RefundScope
import app.payment3.PaymentApi
import app.persistence.EncryptedPaymentStore
import app.utils.truncateText
import app.gateway.GatewayException
import app.gateway.Level2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import messaging.support.MessagingUtils
import payment.ErrorCode
import payment.PaymentCommand
import payment.PaymentException
import payment.PaymentSession

class PaymentProcessor internal constructor(
    internal val gateway: PaymentApi,
    internal val store: EncryptedPaymentStore,
    private val clock: DoorClient?,
    private val roomOf: ActionHandler
) {
    /**
     * Sends the agreement date through the authorized client, then reconciles so the returned
     * snapshot reflects the state after the update.
     */
    @JvmName("updateAgreementDate")
    internal suspend fun updateAgreementDate(session: PaymentSession): SessionSnapshot {
        val body = buildJsonObject { put("agreementAcceptDate", gateway.settings?.invoke() as Long?) }
        send(gateway.authorizedClient, ApiRequest("/api/user/update-data", body.toString()), true)
        return reconcilePayment(session)
    }

    @JvmName("scheduleRetry")
    internal suspend fun scheduleRetry(session: PaymentSession, delay: Long): SessionSnapshot {
        // Throws IllegalStateException if approval was already requested. The flag is saved before
        // the gateway call, so a failing call still leaves it set until applyStateUpdate sees the
        // payment paid or receipt-canceled.
        check(!session.approvalRequested)
        val updated = session.copy(approvalRequested = true)
        store.save(updated)
        gateway.approvePayment(delay)
        return reconcilePayment(updated)
    }

    @JvmName("cancelPayment")
    internal suspend fun cancelPayment(session: PaymentSession, target: String?): SessionSnapshot {
        val tid = session.tid
        val state = gateway.fetchPaymentState(
            PaymentApi.transactionRequest("/api/pay/cancel", tid, target), true
        )
        // Passing false clears any pending command from the session after the cancel.
        return applyStateUpdate(session, state, advanceCommand = false)
    }

    internal fun isExpired(state: PaymentState2): Boolean {
        val resv = state.reservation
        val room = if (resv != null) roomOf(resv.roomID) as Room? else null
        // Resolves the room from the reservation, or uses null when there is none, and returns
        // true whenever getReservationId yields a non-null id.
        return state.getReservationId(room) != null
    }

    @JvmName("reconcilePayment")
    internal suspend fun reconcilePayment(session: PaymentSession): SessionSnapshot {
        val aid = session.attemptID
        val tid = session.tid
        // A known attempt is reconciled only while no command is pending; otherwise the state is
        // fetched by transaction id alone.
        val state = if (aid != null && session.command == null) {
            val req = PaymentApi.transactionRequest("/api/pay/reconcile", tid, aid)
            gateway.fetchPaymentState(req, false)
        } else {
            gateway.getPaymentState(tid)
        }
        val cmd = session.command
        val attId = state.attempt?.id
        // Example: a command built on attempt "a1" is stale once the gateway reports attempt "a2".
        // With no remote attempt or no command, it is never stale.
        val isStale = attId != null && cmd != null && attId != cmd.previousAttemptID
        // The command is kept only while it is current and the payment is neither paid nor
        // receipt-canceled; every other case clears it.
        val advance = cmd != null && !isStale && !state.isPaid && !state.isReceiptCanceled
        return applyStateUpdate(session, state, advance)
    }

    suspend fun startPayment(personId: String, roomId: String): PaymentSession {
        // The store is read on the IO dispatcher. An existing session for the person is reused
        // even if its room differs, and the session is saved either way.
        val loaded = withContext(Dispatchers.IO) { store.load(personId) }
        val session = loaded ?: PaymentSession(personId, roomId)
        store.save(session)
        return session
    }

    // Internal under its own JVM name: ApplyFilterContinuation (Java) re-enters it.
    @JvmName("applyStateUpdate")
    internal suspend fun applyStateUpdate(
        session: PaymentSession, state: PaymentState2, advanceCommand: Boolean
    ): SessionSnapshot {
        // Falls back to the session's attempt id when the state carries no attempt, so a known id
        // is not dropped.
        val attemptId = state.attempt?.id ?: session.attemptID
        val prevCommand = session.command
        val newCommand = if (advanceCommand) prevCommand else null
        val retry = session.approvalRequested && !state.isPaid && !state.isReceiptCanceled
        val terminalSteps = setOf(PaymentStep.PAID, PaymentStep.CARD_SAVED, PaymentStep.UNAVAILABLE, PaymentStep.EXPIRED)
        val step = PaymentStep.getPaymentStatus(state, false)
        val attempt = state.attempt
        // Resuming is wanted unless the step is terminal or the attempt's reason is a full refund
        // scope.
        val resume = step !in terminalSteps && attempt?.refund != RefundScope.FULL

        val updated = session.copy(
            attemptID = attemptId, command = newCommand,
            approvalRequested = retry, shouldResume = resume
        )
        // Unchanged sessions are not written. A STORAGE error is swallowed so the snapshot still
        // returns the unsaved session, and any other PaymentException propagates.
        if (updated != session) {
            try {
                store.save(updated)
            } catch (e: PaymentException) {
                if (e.kind != ErrorCode.STORAGE) throw e
            }
        }
        return SessionSnapshot(updated, state)
    }

    suspend fun markPending(session: PaymentSession): PaymentSession {
        val updated = session.copy(command = null, approvalRequested = false)
        store.save(updated)
        return updated
    }

    @JvmName("syncAttempt")
    internal suspend fun syncAttempt(
        session: PaymentSession, command: PaymentCommand,
        method: PaymentMethodInfo?, staleState: PaymentState2
    ): SessionSnapshot {
        // Throws IllegalStateException if a command is pending or approval was requested.
        check(session.command == null && !session.approvalRequested)
        // Refreshes from the gateway first, which also clears any command, so the checks below use
        // current remote state.
        val remoteSnapshot = applyStateUpdate(
            session, gateway.getPaymentState(session.tid), advanceCommand = false
        )
        val currentState = remoteSnapshot.state
        // A new attempt is only created while the remote state still matches the one the caller saw.
        if (command.previousAttemptID == currentState.attempt?.id &&
            currentState.receiptId == staleState.receiptId &&
            currentState.amountDue == staleState.amountDue &&
            currentState.total == staleState.total &&
            currentState.receiptKind == staleState.receiptKind &&
            !currentState.needsAgreement &&
            !isExpired(currentState) &&
            currentState.canPayWithOptionNow(command.option, method, command.storeToken)
        ) {
            return createAttempt(remoteSnapshot.session, command)
        }
        // When any check fails, the refreshed snapshot is returned and no attempt is created.
        return remoteSnapshot
    }

    @JvmName("payByCarPlate")
    internal suspend fun payByCarPlate(session: PaymentSession, rawPlate: String): SessionSnapshot {
        val plate = rawPlate.truncateText()
        // The plate is truncated before its characters are validated.
        if (!MessagingUtils.hasAllowedCharacters(plate)) throw PaymentException(ErrorCode.INVALID_CAR_PLATE)
        val door = clock ?: throw PaymentException(ErrorCode.UNAVAILABLE)

        val snapshot = reconcilePayment(session)
        // Returns the reconciled snapshot unchanged when no reservation id can be resolved.
        val resId = snapshot.state.getReservationId(
            snapshot.state.reservation?.let { roomOf(it.roomID) as Room? }
        ) ?: return snapshot
        // A pending command, a requested approval or a locked state also stops here without
        // touching the door client.
        if (snapshot.session.command != null || snapshot.session.approvalRequested || snapshot.state.needsAgreement) return snapshot
        val status = PaymentStep.getPaymentStatus(snapshot.state, false)
        // Continues only when the step is retryable or the current attempt can be cancelled.
        if (status !in RETRYABLE_STEPS && !snapshot.state.isAttemptCancellable()) return snapshot

        try {
            door.setComment(resId, plate)
        } catch (e: GatewayException) {
            when (e.level) {
                Level2.SIGNED_OUT -> throw PaymentException(ErrorCode.SIGNED_OUT)
                Level2.REFUSED -> throw PaymentException(ErrorCode.REJECTED, detail = e.detail)
                // An uncertain outcome of the door service is ignored, and the flow still
                // reconciles below.
                Level2.UNCERTAIN -> Unit
            }
        }

        val refreshed = reconcilePayment(snapshot.session)
        if (isExpired(refreshed.state)) throw PaymentException(ErrorCode.UNAVAILABLE)
        return refreshed
    }

    @JvmName("createAttempt")
    internal suspend fun createAttempt(session: PaymentSession, command: PaymentCommand): SessionSnapshot {
        // The command is saved before the request is sent, so it is already recorded if the call
        // fails.
        val pendingSession = session.copy(command = command)
        if (pendingSession != session) {
            store.save(pendingSession)
        }

        val body = buildJsonObject {
            put("tid", session.tid)
            put("commandId", command.id)
            put("method", command.option.method)
            // A missing token id is sent as an explicit JSON null, while a missing
            // previousAttemptId is left out of the body entirely.
            put("paymentTokenId", command.option.tokenID?.let { JsonPrimitive(it) } ?: JsonNull)
            put("storeToken", command.storeToken)
            command.previousAttemptID?.let { put("previousAttemptId", it) }
        }
        val req = ApiRequest("/api/pay/attempts", body.toString())
        val created = gateway.fetchPaymentState(req, true)
        // Applying the created state with false clears the command that was saved before the
        // request.
        return SessionSnapshot.markStarted(applyStateUpdate(pendingSession, created, advanceCommand = false))
    }

    companion object {
        /**
         * Steps in which payByCarPlate may set the plate comment, besides states whose attempt is
         * cancellable.
         */
        private val RETRYABLE_STEPS = setOf(
            PaymentStep.APPROVING, PaymentStep.CHOOSING_METHOD,
            PaymentStep.DECLINED, PaymentStep.METHOD_ERROR
        )
    }
}
