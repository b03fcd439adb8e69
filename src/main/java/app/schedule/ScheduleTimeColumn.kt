/*
 * A titled column over a read-only list target.
 */
package app.schedule

import app.billing.list.ReadOnlyList

data class ScheduleTimeColumn(
    val target: ReadOnlyList,
    val title: String
)
