/*
 * The badge text of a reservation's state in the bookings list (MessagingHelper.toBookingUi shows
 * it for ongoing and cancelled reservations), as a string resource.
 */
package app.labels

import app.booking4.ReservationState
import place.psycho.prototype.R

object StatusLabels {
    fun labelOf(state: ReservationState): Int = when (state) {
        ReservationState.UPCOMING -> R.string.booking_status_upcoming
        ReservationState.ONGOING -> R.string.booking_status_ongoing
        ReservationState.PAST -> R.string.booking_status_past
        ReservationState.CANCELED -> R.string.booking_status_canceled
    }
}
