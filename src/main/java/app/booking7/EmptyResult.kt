/*
 * The outcome of a booking split when there is nothing new to show: the booking could not be
 * reloaded after payment, it does not show the split yet, or the payment is still being applied.
 * Written from ReservationService.
 */
package app.booking7

object EmptyResult : BookingStatus {
    override fun toString(): String = "EmptyResult"
}
