/*
 * The windows a schedule is loaded for: the days a draft shows from its first day in its span
 * (ScheduleService.buildQuery), and one day (RouteRepository, stitching a window from cached days).
 * Written from those callers.
 */
package app.utils

import app.schedule.TimeWindow
import app.schedule2.ScheduleMode

/** The [span]'s days from [day] (a day start in epoch millis) on. */
fun rangeForSpan(day: Long, span: ScheduleMode): TimeWindow = TimeWindow(day, span.code)

/** The one day starting at [day]. */
fun dayRange(day: Long): TimeWindow = TimeWindow(day, 1)
