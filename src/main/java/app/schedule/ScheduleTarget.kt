/*
 * A room on a day of the schedule-time sheet: what a column of ScheduleTimeForm stands for and
 * which one is active. RoomDayPickerFragment saves and restores it as "room" and "day".
 */
package app.schedule

data class ScheduleTarget(val room: Int, val day: Long)
