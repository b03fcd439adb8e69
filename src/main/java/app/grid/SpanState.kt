/* What a booking span on the grid is (busy, mine, disclosed, in the cart): the schedule's seat state, under the name the booking grid page uses. */
package app.grid

typealias SpanState = app.route.SeatState
