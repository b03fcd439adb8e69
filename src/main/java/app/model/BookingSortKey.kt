/*
 * Which of a booking's times orders a list of bookings (BookingOrder): 1 is its start, any other
 * field its end.
 */
package app.model

import app.booking4.Booking

data class BookingSortKey(val field: Int) {
    fun timeOf(booking: Booking): Long = if (field == 1) booking.start else booking.endMillis
}
