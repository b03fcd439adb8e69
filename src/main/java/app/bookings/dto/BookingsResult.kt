/*
 * One page of the user's past reservations: the bookings, and the cursor of the next older page
 * (null when this page was the last).
 */
package app.bookings.dto

import app.booking4.Booking

data class BookingsResult(val bookings: List<Booking>, val next: Long?)
