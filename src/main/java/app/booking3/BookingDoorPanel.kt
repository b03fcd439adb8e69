/*
 * Door windows for a booking with online, pending and optional BookingInfo action state.
 */
package app.booking3

import app.booking.state.BookingInfo

data class BookingDoorPanel(
    val windows: List<BookingDoorWindow>,
    val online: Boolean,
    val pending: Boolean,
    val action: BookingInfo?
)
