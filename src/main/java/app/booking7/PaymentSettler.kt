/*
 * Drives a room prolongation through three stages: settle checks the requested length against
 * freshly fetched options, then records a SlotEvent in the progress store, then asks the server
 * for the prolongation and pays the receipt it returns. The progress store is the shared state. A
 * record without a receipt means the server request may or may not have gone through, while a
 * record with a receipt means only payment is left. options resumes from either kind of record,
 * and collectPayment drops the record once the payment ends as Paid or Cancelled.
 */
package app.booking7

import app.booking4.Option
import app.booking4.ShiftDirection
import app.bookings.dto.ProlongationClient
import app.container.AuthTokenListener
import app.payment.MovementType as PaymentPurpose
import app.payment3.PaymentApi
import app.persistence.RoomProlongationStore
import app.prolongation.DynamicOptions
import app.prolongation.Phase
import app.prolongation.ProlongationException
import app.prolongation.SlotEvent
import payment.PaymentErrorKind
import payment.PaymentException
import util.complete

/**
 * Carries a room prolongation through the server request, the locally stored
 * progress record and the payment.
 */
class PaymentSettler(
    val rooms: ProlongationClient,
    payments: PaymentApi,
    private val progress: RoomProlongationStore,
) {
    val paymentClient = AuthTokenListener(payments)

    /**
     * Requests a prolongation of the room by [minutes] and pays for it.
     *
     * An unfinished prolongation of the room is resumed instead of starting a new one.
     */
    suspend fun settle(
        roomId: Int,
        skipLookup: Boolean,
        state: OptionsState,
        minutes: Int,
        receiptID: String?,
    ): ProlongationState {
        // Any stored record, with or without a receipt, diverts to options, so a second request is
        // not sent for a room that already has one in progress.
        if (progress.lookup(roomId) != null) return options(roomId, skipLookup)
        val email = if (skipLookup) null else complete(receiptID) ?: return state
        val dto = rooms.fetchDynamicOptions(roomId) ?: return RoomGone
        val refreshed = settledState(dto, skipLookup)
        // Comparing against withChanged(false) keeps the changed flag alone from counting as a
        // difference; fresh options that differ come back flagged so the user confirms them again.
        if (refreshed != state.withChanged(false)) return refreshed.withChanged(true)
        // Only an Option with exactly the requested minutes passes; for example, 30 minutes
        // against options of 15 and 60 is refused.
        if (!refreshed.options.buildOptions().any { it is Option && it.minutes == minutes }) {
            throw ProlongationException(Phase.REFUSED, null, null)
        }
        val slot = SlotEvent(roomId, ShiftDirection.FORWARD.shiftTime(minutes, refreshed.start, refreshed.end), skipLookup, null)
        // the progress is recorded before the request, so an interrupted request is picked up by options()
        progress.save(slot)
        val receiptId = try {
            rooms.requestDynamicProlong(roomId, minutes, email)
        } catch (e: ProlongationException) {
            // Refusal and sign-out mean the request did not go through, so the record is dropped;
            // any other failure keeps it for options to resolve.
            if (e.kind in setOf(Phase.REFUSED, Phase.SIGNED_OUT)) progress.remove(roomId)
            throw e
        }
        // Rewriting the record with the receipt lets a later options call go straight to payment.
        val claimed = SlotEvent(slot.roomId, slot.endTime, slot.skipLookup, receiptId)
        progress.save(claimed)
        return collectPayment(claimed, skipLookup, skipLookup)
    }

    /**
     * Resumes a prolongation left unfinished for the room, or reads the room's current options.
     */
    suspend fun options(roomId: Int, skipLookup: Boolean): ProlongationState {
        val prolongationRecord = progress.lookup(roomId)
        if (prolongationRecord?.state != null) return collectPayment(prolongationRecord, skipLookup, false)
        val dto = rooms.fetchDynamicOptions(roomId)
        if (prolongationRecord != null) {
            // The record is settled when the room's start time has reached the recorded end time,
            // or when the room is gone and that end time has already passed; otherwise the record
            // stays.
            val reached = dto != null && dto.startTime >= prolongationRecord.endTime
            val expired = dto == null && System.currentTimeMillis() > prolongationRecord.endTime
            // without a receipt, only the room's state or the record's expiry tells whether the request went through
            if (!reached && !expired) throw ProlongationException(Phase.UNCERTAIN, null, null)
            progress.remove(roomId)
        }
        return if (dto != null) settledState(dto, skipLookup) else RoomGone
    }

    /**
     * Pays the receipt held by [record] and maps the payment's outcome to the next state.
     */
    suspend fun collectPayment(record: SlotEvent, skipLookup: Boolean, approve: Boolean): ProlongationState {
        val receipt = requireNotNull(record.state)
        val outcome = try {
            paymentClient.requestToken(receipt.id, PaymentPurpose.PROLONG, approve, receipt.invoice.value)
        } catch (e: PaymentException) {
            // Only a signed-out payment error keeps its kind; every other payment failure becomes
            // REFUSED, and the record is left in place.
            val kind = if (e.kind == PaymentErrorKind.SIGNED_OUT) Phase.SIGNED_OUT else Phase.REFUSED
            throw ProlongationException(kind, e.detail, e.code)
        }
        return when (outcome) {
            ProceedStep -> {
                progress.remove(record.roomId)
                DoneState2(ShiftDirection.FORWARD, record.endTime)
            }
            // A cancelled payment clears the record and returns fresh options marked as changed,
            // so the user chooses again.
            ChargeStep -> {
                progress.remove(record.roomId)
                val dto = rooms.fetchDynamicOptions(record.roomId)
                if (dto != null) settledState(dto, skipLookup).withChanged(true) else RoomGone
            }
            // Pending and Unconfirmed keep the record, so a later options call retries this
            // payment.
            ApplyingStep -> ApplyingState.INSTANCE
            TokenResultMismatch -> throw ProlongationException(Phase.UNCERTAIN, null, null)
            is AwaitingPaymentOffer -> AwaitingPaymentWithReceipt(
                receipt.id,
                outcome.amountDue,
                receipt.invoice,
                !skipLookup && outcome.offersApproval,
                outcome.expiresAt,
            )
        }
    }

    /**
     * Builds the state always as a forward shift with no shift back; an email is asked for unless
     * skipLookup is set.
     */
    fun settledState(
        record: DynamicOptions,
        skipLookup: Boolean,
    ): OptionsState = OptionsState(
        direction = ShiftDirection.FORWARD,
        start = record.startTime,
        end = record.endTime,
        allowsBackward = false,
        options = record.options,
        roomName = record.roomName,
        needsEmail = !skipLookup,
    )

    // Under the names SlotLoader calls them by: the room's offered lengths, and one of them
    // ([minutes]) settled with [email] for the receipt.
    suspend fun fetchOptions(roomId: Int, skipLookup: Boolean): ProlongationState = options(roomId, skipLookup)

    suspend fun applySelection(roomId: Int, skipLookup: Boolean, state: OptionsState, minutes: Int, email: String?): ProlongationState =
        settle(roomId, skipLookup, state, minutes, email)
}
