/*
 * Drives the extension of a booking. It loads the booking, checks the payment-state store for a
 * pending change, works out the extension options or why there are none, asks the prolongation
 * client to move the end, and settles the payment step through a token listener. Both entry points
 * settle a stored pending change before anything else, so an interrupted extension is settled
 * rather than started again. Results come back as Any holding one of the state objects built here,
 * and failures surface as ProlongationException with a Phase.
 */
package app.booking7

import app.booking4.Booking
import app.booking4.ShiftDirection
import app.booking4.Option
import app.booking4.ValidationFailure
import app.bookings.dto.CopyBookingService
import app.bookings.dto.ProlongationClient
import app.container.AuthTokenListener
import app.exception.ApiException
import app.exception.Phase
import app.exception.ProlongationException
import app.exception.SlotChange
import payment.ErrorCode
import app.payment.MovementType
import payment.PaymentException
import app.payment3.PaymentApi
import app.persistence.BookingStateLoader
import app.persistence.ChangeWriter
import app.persistence.PaymentStateStore
import app.persistence.storeDispatcher

internal class BookingExtender(
    private val bookings: CopyBookingService,
    private val extensions: ProlongationClient,
    payments: PaymentApi,
    private val progress: PaymentStateStore,
) {
    /**
     * Payment tokens are requested only through this listener; the PaymentApi is used only to
     * build it.
     */
    private val auth = AuthTokenListener(payments)

    @Throws(ProlongationException::class)
    suspend fun fetchBooking(bookingId: Long): Booking = try {
        bookings.loadCopy(bookingId).booking
    } catch (e: ApiException) {
        // Every ApiException kind becomes a ProlongationException with a matching Phase, and
        // neither an error code nor the cause is carried over.
        val kind = when (e.kind) {
            app.errors.ErrorCode.SIGNED_OUT -> Phase.SIGNED_OUT
            app.errors.ErrorCode.NOT_FOUND -> Phase.REFUSED
            app.errors.ErrorCode.OFFLINE -> Phase.OFFLINE
            app.errors.ErrorCode.SERVICE -> Phase.SERVICE
        }
        throw ProlongationException(kind, errorCode = null, cause = null)
    }

    suspend fun requestExtension(bookingId: Long, state: OptionsState, steps: Int): Any {
        val booking = fetchBooking(bookingId)
        val pending = progress.runInContext(
            storeDispatcher(),
            BookingStateLoader(progress, bookingId, 4),
        ) as SlotChange?
        // A stored change takes priority: it is settled with prolonged = false, and the new
        // request's state and steps are ignored.
        if (pending != null) {
            return settleExtension(
                change = pending,
                endTime = pending.end ?: throw ProlongationException(Phase.UNCERTAIN, null, null),
                prolonged = false,
            )
        }
        val current = evaluateBooking(booking, bookingId, state.direction)
        // An UnavailableState from evaluation is returned unchanged.
        if (current !is OptionsState) {
            return current
        }
        // The offer changed since the caller saw it: hand back the fresh one instead of extending.
        if (current != state.withChanged(false)) {
            return current.withChanged(true)
        }
        // The requested step count must match an offered StepOption; for example, steps = 3 when
        // only 1 and 2 are offered is REFUSED before anything is stored.
        if (current.options.buildOptions().none { it is Option && it.minutes == steps }) {
            throw ProlongationException(Phase.REFUSED, null, null)
        }
        val change = SlotChange(
            bookingId,
            current.direction,
            current.direction.shiftTime(steps, current.start, current.end),
            null,
        )
        // The change is written to the store before the remote call, and again with the returned
        // end after it, so a failure in between leaves the first record behind.
        progress.runInContext(storeDispatcher(), ChangeWriter(change, 5, progress))
        val newEnd = try {
            extensions.requestProlong(bookingId, current.direction, steps)
        } catch (e: ProlongationException) {
            // Only REFUSED and SIGNED_OUT failures set a retry deadline; every failure is rethrown
            // as it is.
            if (e.kind in listOf(Phase.REFUSED, Phase.SIGNED_OUT)) {
                progress.setRetryDeadline(bookingId)
            }
            throw e
        }
        val confirmed = change.copy(end = newEnd)
        progress.runInContext(storeDispatcher(), ChangeWriter(confirmed, 5, progress))
        return settleExtension(confirmed, newEnd, true)
    }

    @Throws(ProlongationException::class)
    suspend fun processExtension(bookingId: Long, direction: ShiftDirection): Any {
        val booking = fetchBooking(bookingId)
        val pending = progress.runInContext(
            storeDispatcher(),
            BookingStateLoader(progress, bookingId, 4),
        ) as SlotChange?
        return if (pending == null) {
            evaluateBooking(booking, bookingId, direction)
        } else {
            settleExtension(
                change = pending,
                endTime = pending.end ?: throw ProlongationException(Phase.UNCERTAIN, null, null),
                prolonged = false,
            )
        }
    }

    @Throws(ProlongationException::class)
    suspend fun evaluateBooking(
        booking: Booking,
        bookingId: Long,
        direction: ShiftDirection,
    ): Any {
        val nowMillis = System.currentTimeMillis()
        // The first comparison guards the addition against overflow.
        val terminalReason = when {
            booking.cancelled -> ValidationFailure.CANCELED
            // When endMillis is close to Long.MAX_VALUE the first test fails, so the booking is
            // never treated as expired; otherwise a booking ending at T counts as expired from T +
            // 18_000_000 ms onward.
            booking.endMillis <= Long.MAX_VALUE - GRACE_OFFSET_MILLIS &&
                nowMillis >= booking.endMillis + GRACE_OFFSET_MILLIS -> ValidationFailure.EXPIRED
            else -> null
        }
        val unusableReason = terminalReason ?: if (booking.start <= nowMillis) ValidationFailure.STARTED else null
        // Forward extension is blocked only by cancellation or expiry, while backward is also
        // blocked by a start at or before now; a started but unexpired booking gets options
        // forward and UnavailableState(STARTED) backward.
        val reason = if (direction == ShiftDirection.FORWARD) terminalReason else unusableReason
        if (reason != null) {
            return UnavailableState(direction, reason)
        }
        // allowsBackward shows whether a backward request would pass the same checks.
        return OptionsState(
            direction = direction,
            start = booking.start,
            end = booking.endMillis,
            allowsBackward = unusableReason == null,
            options = extensions.fetchProlongOptions(bookingId, direction),
            changed = false,
            needsEmail = false,
        )
    }

    @Throws(ProlongationException::class)
    suspend fun settleExtension(change: SlotChange, endTime: Long, prolonged: Boolean): Any {
        // prolonged is true only when this runs right after a successful prolong in
        // requestExtension, and false for a change resumed from storage.
        val movement = when (change.direction) {
            ShiftDirection.FORWARD -> MovementType.PROLONG
            ShiftDirection.BACKWARD -> MovementType.PROLONG_BACK
        }
        val step = try {
            auth.fetchToken(endTime, movement, prolonged)
        } catch (e: PaymentException) {
            // A payment failure becomes SIGNED_OUT, or REFUSED for any other code, and keeps the
            // payment detail and code.
            val kind = if (e.kind == ErrorCode.SIGNED_OUT) Phase.SIGNED_OUT else Phase.REFUSED
            throw ProlongationException(kind, e.detail, e.code)
        }
        return when (step) {
            is AwaitingPaymentOffer -> AwaitingPaymentWithReceipt(
                receiptId = endTime,
                amountDue = step.amountDue,
                reference = null,
                signInToApprove = false,
                expiresAt = step.expiresAt,
            )
            ProceedStep -> {
                progress.setRetryDeadline(change.bookingId)
                DoneState2(change.direction, change.amount)
            }
            // After a charge step the booking is reloaded and evaluated again, so the caller gets
            // fresh options or an UnavailableState; only an OptionsState is then marked changed.
            ChargeStep -> {
                progress.setRetryDeadline(change.bookingId)
                val refreshed = fetchBooking(change.bookingId)
                evaluateBooking(refreshed, change.bookingId, change.direction)
            }
            ApplyingStep -> ApplyingState.INSTANCE
            // A token result that fits none of the expected steps is reported as UNCERTAIN.
            TokenResultMismatch -> throw ProlongationException(Phase.UNCERTAIN, null, null)
        }.let { result ->
            if (result is OptionsState) result.withChanged(true) else result
        }
    }

    companion object {
        private const val GRACE_OFFSET_MILLIS = 18_000_000L
    }

    // Under the names SlotLoader calls them by: the booking's offered lengths in [direction], and
    // the prolongation by [minutes] of those [state] offered.
    suspend fun fetchOptions(bookingId: Long, direction: ShiftDirection): ApplyState = processExtension(bookingId, direction) as ApplyState

    suspend fun buildOptions(bookingId: Long, state: OptionsState, minutes: Int): ApplyState = requestExtension(bookingId, state, minutes) as ApplyState
}
