/*
 * Holds a booking's placement as plain values: start, duration in minutes, room and optional
 * persons.
 */
package app.booking4

/** Where and for how long a booking is placed. */
data class BookingTarget(
    val start: Long,
    val durationMinutes: Int,
    val room: Int,
    val persons: Int?
) {
    /**
     * Copies these fields straight from a booking, with roomId becoming room (0 when it has none).
     */
    constructor(booking: Booking) : this(
        booking.start, booking.durationMinutes, booking.roomId ?: 0,
        booking.persons
    )
}
