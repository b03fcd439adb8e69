/*
 * One window of a resource's schedule as a realtime change names it: start and end in epoch
 * milliseconds, the places it holds, the resource (a room id) and the booking it belongs to, the
 * last two null where unknown.
 */
package app.windows

data class TimeWindow(
    val start: Long,
    val end: Long,
    val capacity: Int,
    val resourceKey: Int?,
    val bookingId: Long?,
)
