/*
 * Holds a list of PressBooking entries and an optional next value.
 */
package app.booking

data class BookingOptions(
    val bookings: List<PressBooking>,
    val next: Long?
)
