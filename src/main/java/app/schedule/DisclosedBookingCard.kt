/*
 * Groups a titled day's rows; toString prints a fixed name only.
 */
package app.schedule

import app.booking.BookingRowList

data class DisclosedBookingCard(
    val title: String,
    val day: Int,
    val rows: BookingRowList
) {
    override fun toString(): String = "DisclosedBookingCard"
}
