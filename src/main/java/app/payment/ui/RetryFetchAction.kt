/*
 * Retries after a fetch that found nothing, picked by kind. Kind 0 is the pending top-up card's
 * retry button: the renderer reloads the bookings, which brings the top-up's current state.
 * Kind 1 runs when the server answers NOT_FOUND for a reservation id (ScheduleItemByIdLoader): the
 * booking no longer exists, so its stored copy is dropped and the listeners told, the same way
 * OfferTask rewrites the stored bookings around one booking.
 */
package app.payment.ui

import app.bookings.dto.CopyBookingService
import app.coroutine.function.Producer

class RetryFetchAction private constructor(
    private val kind: Int,
    private val target: Any,
    private val id: Long,
) : Producer {

    @Suppress("UNUSED_PARAMETER")
    constructor(renderer: PaymentSheetRenderer, requestId: Long, flags: Int) : this(0, renderer, requestId)

    constructor(copies: CopyBookingService, reservationId: Long) : this(1, copies, reservationId)

    override fun invoke(): Any {
        if (kind == 0) {
            (target as PaymentSheetRenderer).model.reloadBookings()
            return Unit
        }
        val copies = target as CopyBookingService
        copies.secondary?.invoke(setOf(id))
        val now = System.currentTimeMillis()
        val controller = copies.copies
        val cleaned = controller.pruneExpired(now)
        val list = (cleaned?.bookings ?: emptyList()).filter { it.bookingId != id.toString() }
        // Nothing stored leaves the time at now, as in OfferTask.
        controller.persistAndNotify(cleaned?.timestamp ?: now, list, list)
        return Unit
    }
}
