/*
 * Gathers form state: columns, flags, optional active list and pick, starts, durations and tariff
 * options.
 */
package app.schedule

import app.billing.list.ReadOnlyList
import app.geo.TariffWindow
import app.schedule2.SchedulePick

data class ScheduleTimeForm(
    val columns: ArrayList<ScheduleTimeColumn>,
    val showContext: Boolean,
    val multipleRooms: Boolean,
    val active: ReadOnlyList?,
    val pick: SchedulePick?,
    val starts: List<Long>,
    val durations: List<Int>,
    val tariffs: ArrayList<TariffWindow>
)
