/*
 * Runs one of two jobs, picked by the kind that each public constructor fixes. One prunes and
 * rewrites the stored bookings around a single booking. The other saves the visit-offer dismissal
 * time, hides the container and retries the screen. The fields are typed Any so both argument
 * pairs fit, and invoke casts them back according to kind.
 */
package app.payment.ui

import android.view.View
import android.widget.LinearLayout
import app.coroutine.function.Producer

/** Kind 0 dismisses the visit offer; kind 1 refreshes the stored bookings for one booking. */
class OfferTask private constructor(
    private val kind: Int,
    private val timestamp: Long,
    private val screen: Any,
    private val container: Any,
) : Producer {

    constructor(screen: PaymentSheetRenderer, timestamp: Long, container: LinearLayout) : this(
        0,
        timestamp,
        screen,
        container
    )

    constructor(booking: app.booking4.Booking, copies: app.bookings.dto.CopyBookingService, timestamp: Long) : this(
        1,
        timestamp,
        booking,
        copies
    )

    override fun invoke(): Any {
        if (kind != 0) {
            val booking = this.screen as app.booking4.Booking
            val copies = this.container as app.bookings.dto.CopyBookingService
            if (booking.cancelled) {
                // secondary takes a set of keys (ActionHandler kind 6); here the one id.
                copies.secondary?.invoke(setOf(timestamp))
            }
            val now = System.currentTimeMillis()
            val controller = copies.copies
            val cleaned = controller.pruneExpired(now)
            // The filter drops any stored copy of this booking, so it is listed at most once.
            val list = (cleaned?.bookings ?: emptyList()).filter { it.bookingId != booking.bookingId }
            // requireNotNull holds because a non-empty list can only come from cleaned. Example:
            // stored [A, B] with B active gives list [A], result [A, B] and cleaned's timestamp.
            // If nothing is stored, the timestamp is now.
            val mirror = if (list.isEmpty()) now else requireNotNull(cleaned).timestamp
            val result = if (booking.isActiveAt(now)) list + booking else list
            controller.persistAndNotify(mirror, result, result)
            return Unit
        }
        val dismissButton = this.container as LinearLayout
        with(this.screen as PaymentSheetRenderer) {
            model.savedState["dismissedVisitOffer"] = timestamp
            dismissButton.visibility = View.GONE
            // Unlike DismissOfferFunction, this path also calls onRetry after saving and hiding.
            onRetry()
        }
        return Unit
    }
}
