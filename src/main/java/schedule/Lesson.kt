/*
 * One occupied interval of a loaded schedule as the schedule cache keeps it: start and end in
 * milliseconds and the room it occupies (lessons; StoredSchedule keeps it as Occupied.room). It is
 * the interval the schedule load gives (app.schedule.ScheduleSnapshot, the load's TimeSlot), which
 * the cache builds as Lesson(start, end, room) with no id and no owner.
 */
package schedule

typealias Lesson = app.schedule.ScheduleSnapshot
