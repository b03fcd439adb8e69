/*
 * The schedule's classes under the names RouteRepository and ScheduleService use in this package:
 * a loaded schedule (Route), a cached one with its load time (RouteResult) and a block on a
 * column (OverlapSlot).
 */
package app.route

typealias Route = app.network.Intervals

typealias RouteResult = timetable.TimetableSnapshot

typealias OverlapSlot = ScheduleBlock
