/*
 * A schedule together with the time it was loaded; the schedule cache checks that time for
 * freshness and stamps its file with it. Written from ScheduleCache. RouteRepository reads a
 * cached one back as a RouteResult (route, stamp).
 */
package timetable

data class TimetableSnapshot(val timetable: Timetable, val time: Long) {
    // RouteRepository's names.
    val route: Timetable get() = timetable
    val stamp: Long get() = time
}
