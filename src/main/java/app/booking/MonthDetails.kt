/*
 * The details the month dialog shows: the month (its first day's millis) they were loaded for,
 * and the user's bookings in it. MonthDetails() is the empty state the dialog leaves behind when
 * it is dismissed before its month loaded.
 */
package app.booking

import app.booking4.Booking

data class MonthDetails(val month: Long? = null, val bookings: List<Booking> = emptyList())
