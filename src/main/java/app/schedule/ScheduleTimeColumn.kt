/*
 * A titled column of the schedule-time sheet: the room and day it stands for.
 */
package app.schedule


data class ScheduleTimeColumn(
    val target: ScheduleTarget,
    val title: String
)
