/*
 * Booking-history state. By default it has no content, is not loading, has no failure and hides
 * canceled bookings.
 */
package app.booking5

import app.booking4.BookingsResult
import app.state.ErrorCode

data class BookingHistoryState(
    val content: BookingsResult? = null,
    val showCanceled: Boolean = false,
    val loading: Boolean = false,
    val failure: ErrorCode? = null,
)
