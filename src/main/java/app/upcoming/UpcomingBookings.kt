/*
 * The coming bookings of a signed-in user (RepeatBookingLoader): today's rows, up to three later
 * ones, and the time in milliseconds until the today/later split must be made again.
 */
package app.upcoming

import app.auth2.BookingRow

data class UpcomingBookings(val reloadIn: Long, val today: List<BookingRow>, val upcoming: List<BookingRow>)
