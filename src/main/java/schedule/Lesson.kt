/*
 * One occupied interval of a loaded schedule as the schedule cache keeps it: start and end in
 * milliseconds and the room it occupies (lessons; StoredSchedule keeps it as Occupied.room).
 * Written from ScheduleCache.
 */
package schedule

data class Lesson(val start: Long, val end: Long, val lessons: Int)
