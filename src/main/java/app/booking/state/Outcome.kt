/*
 * Result state that wraps a booking status as its outcome.
 */
package app.booking.state

import app.booking7.BookingStatus

data class Outcome(val result: BookingStatus) : ResultState
