/*
 * One day of the schedule's date strip (DayStripAdapter): the day's start in epoch milliseconds,
 * and whether it is today, the selected day, or a day with the user's events. Items are compared
 * by date (ItemComparator kind 5), and a tap passes the date on (ActionClickListener3 kind 14).
 */
package app.schedule

data class DateCell(
    val date: Long,
    val today: Boolean,
    val selected: Boolean,
    val hasEvent: Boolean,
)
