/*
 * Header for one room and day, with today and past flags.
 */
package app.schedule

data class ScheduleHeader(
    val roomID: Int,
    val day: Long,
    val title: String,
    val description: String,
    val today: Boolean,
    val isPast: Boolean,
    val colorHex: String?
)
