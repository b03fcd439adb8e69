/*
 * The windows a schedule snapshot carries (start, end, capacity, room and booking of each), read
 * by AccountSyncCoroutine's stale fallback; a snapshot loaded from busy intervals carries none.
 */
package app.route

import app.windows.TimeWindow

data class ScheduleContent(
    val windows: List<TimeWindow> = emptyList(),
)
