/*
 * A loaded schedule: its intervals (entries), the further intervals loaded with them
 * (additionalEntries) and the numbers it came with (room). The schedule cache writes entries and
 * additional entries together and reads them back as entries. It is the schedule the load gives
 * (app.domain.ScheduleResponse) and the schedule service reads (app.network.Intervals): one class.
 */
package timetable

typealias Timetable = app.network.Intervals
