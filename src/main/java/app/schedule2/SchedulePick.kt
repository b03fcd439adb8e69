/*
 * A chosen time range on one day in one room.
 */
package app.schedule2

data class SchedulePick(
    val roomID: Int,
    val day: Long,
    val range: TimeRange,
)
