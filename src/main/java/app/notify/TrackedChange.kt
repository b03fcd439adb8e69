/*
 * One schedule interval changed by a realtime message (ScheduleChanged.changes): the interval as
 * it was and as it is now; before is null for a new interval, after is null for a removed one, and
 * both are set when an interval moved.
 */
package app.notify

import app.schedule.ScheduleSnapshot

data class TrackedChange(
    val before: ScheduleSnapshot?,
    val after: ScheduleSnapshot?,
)
