/*
 * What the schedule tab (ScheduleTabController, ScheduleClickListener) shows for one Page: the
 * first day and today, the span, the column headers and grid rows, the timeline that places the
 * current time, the pick (its start minute, room, day and start time in epoch milliseconds), the
 * focused room and whether a room can be focused, the earliest day that can be opened, and the
 * guest choices with the selected one.
 */
package app.schedule

import app.schedule2.ScheduleMode

data class ScheduleViewModel(
    val day: Long,
    val today: Long,
    val span: ScheduleMode,
    val columns: List<ScheduleHeader>,
    val rows: List<ScheduleRow>,
    val timeline: ScheduleTimeline?,
    val startMinute: Int?,
    val pickedRoomID: Int?,
    val pickedDay: Long?,
    val pickedTime: Long?,
    val focusedRoom: Int?,
    val canFocus: Boolean,
    val earliestDay: Long,
    val selectedGuests: ScheduleGuestChoice?,
    val guestChoices: List<ScheduleGuestChoice>,
)
