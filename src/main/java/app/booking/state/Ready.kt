/*
 * Planning state that carries a booking result instead of options.
 */
package app.booking.state

import app.booking7.BookingResult

data class Ready(val result: BookingResult) : PlanState
