/*
 * Gathers form state: columns, flags, optional active room and day and pick, starts, durations and tariff
 * options.
 */
package app.schedule

import app.geo.TariffWindow
import app.schedule2.SchedulePick

data class ScheduleTimeForm(
    val columns: ArrayList<ScheduleTimeColumn>,
    val showContext: Boolean,
    val multipleRooms: Boolean,
    val active: ScheduleTarget?,
    val pick: SchedulePick?,
    val starts: List<Int>,
    val durations: List<Int>,
    val tariffs: ArrayList<TariffWindow>
)
