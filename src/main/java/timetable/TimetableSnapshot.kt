/*
 * A schedule together with the time it was loaded; the schedule cache checks that time for
 * freshness and stamps its file with it. Written from ScheduleCache.
 */
package timetable

data class TimetableSnapshot(val timetable: Timetable, val time: Long)
