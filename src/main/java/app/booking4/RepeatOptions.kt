/*
 * Inputs for repeating a booking: room, duration, persons, original start and listed options.
 */
package app.booking4

data class RepeatOptions(
    val room: Int,
    val durationMinutes: Int,
    val persons: Int,
    val originalStart: Long,
    val options: List<TimeOption>,
)
