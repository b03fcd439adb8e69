/*
 * A schedule read back from the device cache together with the time it was loaded: the stamped
 * copy that ScheduleCache keeps (TimetableSnapshot), under the name the schedule loads use.
 */
package app.domain

typealias CachedResult = timetable.TimetableSnapshot
