/*
 * One person-count option with full and short display titles.
 */
package app.schedule

data class ScheduleGuestChoice(
    val persons: Int,
    val title: String,
    val shortTitle: String
)
