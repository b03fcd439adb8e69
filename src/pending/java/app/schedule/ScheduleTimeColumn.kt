/*
 * A titled column over a read-only list target.
 */
package app.schedule

data class ScheduleTimeColumn(
    val target: ReadOnlyList,
    val title: String
)
