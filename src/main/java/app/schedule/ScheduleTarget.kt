/*
 * A room on a day of the schedule-time sheet: what a column of ScheduleTimeForm stands for and
 * which one is active. RoomDayPickerFragment saves and restores it as "room" and "day"; the start
 * picker (PageBinder kind 23, as SlotRef) reads the same two as placeId and date.
 */
package app.schedule

data class ScheduleTarget(val room: Int, val day: Long) {
    val placeId: Int get() = room
    val date: Long get() = day
}
