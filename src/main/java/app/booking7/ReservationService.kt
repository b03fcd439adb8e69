/*
 * Drives a booking split as a sequence that can be resumed: load the booking, check for saved
 * progress, validate, record the slot, ask the inventory to split, then settle the split through
 * payment tokens. Progress lives in the PaymentStateStore. It is written through ActionDispatcher
 * before and after the split call and read back through BookingStateLoader, so a later reserve or
 * checkBooking call resumes in resolveBooking instead of starting over. retryReservation maps each
 * token outcome to a BookingState. findExisting looks up the booking the split created and sets a
 * cleanup deadline on the original.
 */
package app.booking7

import app.api.ApiException
import app.api.FailureReason
import app.api.ReservationException
import app.api.SlotUpdate
import app.booking4.Booking
import app.booking4.SplitPlan
import app.booking4.ValidationFailure
import app.bookings.dto.CopyBookingService
import app.bookings.dto.OrderApi
import app.bookings.dto.ReservationsAfterCoroutine
import app.container.AuthTokenListener
import app.helpers.AppHelpers
import app.payment.MovementType
import app.payment3.PaymentApi
import app.persistence.ActionDispatcher
import app.persistence.BookingStateLoader
import app.persistence.PaymentStateStore
import app.persistence.PromoCodes
import payment.ErrorCode
import payment.PaymentException

class ReservationService(
    private val bookings: CopyBookingService,
    private val inventory: OrderApi,
    payments: PaymentApi,
    private val progress: PaymentStateStore,
) {
    /**
     * Built once from the payments argument, which is not kept otherwise; every token fetch in
     * retryReservation goes through this instance.
     */
    private val paymentProcessor = AuthTokenListener(payments)

    @Throws(ReservationException::class)
    suspend fun loadBooking(bookingId: Long): Booking =
        try {
            bookings.loadCopy(bookingId).booking
        } catch (error: ApiException) {
            // Error kinds are mapped by their declaration order.
            val reason =
                when (error.kind.ordinal) {
                    0 -> FailureReason.SIGNED_OUT
                    1 -> FailureReason.REFUSED
                    2 -> FailureReason.OFFLINE
                    3 -> FailureReason.SERVICE
                    else -> throw NoWhenBranchMatchedException()
                }
            // Kinds with ordinals 0 to 3 reach this throw; any other kind ends in
            // NoWhenBranchMatchedException instead.
            throw ReservationException(reason)
        }

    suspend fun reserve(
        bookingId: Long,
        plan: SplitPlan,
        time: Long,
    ): BookingState {
        val booking = loadBooking(bookingId)
        // A non-null slot means an earlier call already recorded a split attempt for this booking,
        // so fresh validation is skipped and that attempt is resolved.
        val partial =
            progress.runInContext(PromoCodes.primaryPromo, BookingStateLoader(progress, bookingId)) as SlotUpdate?
        if (partial != null) {
            return resolveBooking(partial, booking)
        }
        val state = evaluateBooking(booking)
        // An UnavailablePlan or any other state is returned unchanged.
        val currentPlan = state as? ChangedPlan ?: return state
        val times = currentPlan.times
        // When the caller's plan no longer matches the booking's times, nothing is written, and
        // the current times come back with confirmChange set.
        if (times != plan) return ChangedPlan(times, true)
        if (!plan.isSplitPoint(time)) throw ReservationException(FailureReason.REFUSED)
        var slot =
            SlotUpdate(
                bookingId,
                booking.persons,
                booking.start,
                booking.endMillis,
                time,
                null,
            )
        // Saved before the split call with splitId null. If the call fails or never returns, a
        // later resolveBooking finds an attempt without an id: it throws UNCERTAIN when the
        // booking does not yet show the split, and otherwise looks up the new booking.
        progress.runInContext(PromoCodes.primaryPromo, ActionDispatcher(slot, 4, progress))
        val splitId: Long =
            try {
                inventory.split(bookingId, time)
            } catch (error: ReservationException) {
                // Only REFUSED and SIGNED_OUT set a cleanup deadline; the error is rethrown for
                // every reason.
                if (error.reason == FailureReason.REFUSED || error.reason == FailureReason.SIGNED_OUT) {
                    progress.setCleanupDeadline(bookingId)
                }
                throw error
            }
        slot = slot.copy(splitId = splitId)
        // Saved again now that the split id is known, so a resumed call can settle this split.
        progress.runInContext(PromoCodes.primaryPromo, ActionDispatcher(slot, 4, progress))
        return retryReservation(slot, splitId, retryAfterFailure = true)
    }

    suspend fun findExisting(slot: SlotUpdate): BookingState {
        // singleOrNull gives null when no reservation matches or more than one does, and an
        // ApiException also gives null, so newId is null whenever the new booking can't be
        // identified uniquely.
        val id =
            try {
                bookings.runOnIo(ReservationsAfterCoroutine(slot.time - 1, null, bookings))
                    .filter {
                        // Matches the split's second part: not the original booking, same persons,
                        // starting at the split time, ending at the old end, not cancelled.
                        it.bookingId != slot.bookingId.toString() &&
                            it.persons == slot.persons &&
                            it.start == slot.time &&
                            it.endMillis == slot.end &&
                            !it.cancelled
                    }
                    .singleOrNull()
                    ?.bookingId
                    ?.let(AppHelpers::parseLongOrNull)
            } catch (_: ApiException) {
                null
            }
        // Set whether or not a new booking was found.
        progress.setCleanupDeadline(slot.bookingId)
        return DoneState(
            slot.start,
            slot.time,
            slot.end,
            slot.bookingId,
            secondID = id,
        )
    }

    @Throws(ReservationException::class)
    suspend fun checkBooking(bookingId: Long): BookingState {
        val booking = loadBooking(bookingId)
        // Same lookup as reserve, but no split is started: saved progress decides between
        // resolving that attempt and plain validation.
        val partial =
            progress.runInContext(PromoCodes.primaryPromo, BookingStateLoader(progress, bookingId)) as SlotUpdate?
        return if (partial == null) {
            evaluateBooking(booking)
        } else {
            resolveBooking(partial, booking)
        }
    }

    fun evaluateBooking(booking: Booking): BookingState {
        val now = System.currentTimeMillis()
        // Checks run in order, so a cancelled booking reports CANCELED even if it is also expired
        // or short. With endMillis 1_000_000, the booking counts as expired once now reaches
        // 19_000_000.
        val reason =
            when {
                booking.cancelled -> ValidationFailure.CANCELED
                // Expires five hours after the end; the first check keeps the addition from overflowing.
                booking.endMillis <= Long.MAX_VALUE - 18_000_000L &&
                    now >= booking.endMillis + 18_000_000L ->
                    ValidationFailure.EXPIRED
                // A booking of 60 minutes gives TOO_SHORT; one of 61 passes.
                booking.durationMinutes <= 60 -> ValidationFailure.TOO_SHORT
                else -> null
            }
        if (reason != null) return UnavailablePlan(reason)
        // This line is reached only with durationMinutes above 60, so takeIf always yields the
        // plan and requireNotNull never throws.
        val times = SplitPlan(booking.start, booking.endMillis).takeIf { booking.durationMinutes > 60 }
        return ChangedPlan(requireNotNull(times), false)
    }

    @Throws(ReservationException::class)
    suspend fun resolveBooking(slot: SlotUpdate, booking: Booking): BookingState =
        if (
            booking.start != slot.start ||
            booking.endMillis != slot.time ||
            booking.persons != slot.persons ||
            booking.cancelled
        ) {
            // The booking does not yet end at the split time with the same start and persons, or
            // it is cancelled, so the saved split is settled through payment; with no saved split
            // id the outcome is unknown.
            retryReservation(
                slot,
                slot.splitId ?: throw ReservationException(FailureReason.UNCERTAIN),
                retryAfterFailure = false,
            )
        } else {
            // The booking already has the split shape, so only the new second booking is looked
            // up.
            findExisting(slot)
        }

    @Throws(ReservationException::class)
    suspend fun retryReservation(
        slot: SlotUpdate,
        splitId: Long,
        retryAfterFailure: Boolean,
    ): BookingState {
        return when (
            val token = try {
                paymentProcessor.fetchToken(splitId, MovementType.SPLIT, retryAfterFailure)
            } catch (error: PaymentException) {
                // A SIGNED_OUT payment error maps to SIGNED_OUT and every other kind to REFUSED,
                // with the error detail kept as nestedMessage.
                throw ReservationException(
                    if (error.kind == ErrorCode.SIGNED_OUT) FailureReason.SIGNED_OUT else FailureReason.REFUSED,
                    nestedMessage = error.detail,
                )
            }
        ) {
            ProceedStep -> {
                // A failed reload gives EmptyResult. The new booking is looked up only when the
                // reloaded booking ends at the split time with unchanged start and persons and is
                // not cancelled.
                val finalBooking =
                    try {
                        loadBooking(slot.bookingId)
                    } catch (_: ReservationException) {
                        return EmptyResult
                    }
                if (
                    finalBooking.start == slot.start &&
                    finalBooking.endMillis == slot.time &&
                    finalBooking.persons == slot.persons &&
                    !finalBooking.cancelled
                ) {
                    findExisting(slot)
                } else {
                    EmptyResult
                }
            }
            ApplyingStep -> EmptyResult
            TokenResultMismatch -> throw ReservationException(FailureReason.UNCERTAIN)
            ChargeStep -> {
                // The attempt is marked for cleanup and the booking is re-evaluated. A booking
                // that can still be split comes back as ChangedPlan with confirmChange set; any
                // other state is returned unchanged.
                progress.setCleanupDeadline(slot.bookingId)
                when (val refreshed = evaluateBooking(loadBooking(slot.bookingId))) {
                    is ChangedPlan -> ChangedPlan(refreshed.times, true)
                    else -> refreshed
                }
            }
            is AwaitingPaymentOffer -> AwaitingPayment2(splitId, token.amountDue)
        }
    }
}
