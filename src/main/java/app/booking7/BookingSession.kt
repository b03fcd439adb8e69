/*
 * Pairs RepeatOptions with a BookingRepeatGateway in one read-only holder.
 */
package app.booking7

import app.bookings.dto.BookingRepeatGateway
import app.booking4.RepeatOptions

internal class BookingSession(
    val options: RepeatOptions,
    val session: BookingRepeatGateway,
)
