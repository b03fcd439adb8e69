/*
 * The badge text of a reservation's state in the bookings list (MessagingHelper.toBookingUi shows
 * it for ongoing and cancelled reservations), as a string resource: the first commit's
 * MessagingUtils.getItemStatusResId under the name the list's callers use.
 */
package app.labels

import app.booking4.ReservationState
import messaging.support.MessagingUtils

object StatusLabels {
    fun labelOf(state: ReservationState): Int = MessagingUtils.getItemStatusResId(state)
}
