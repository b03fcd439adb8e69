/*
 * Top-level forms of DateUtils' day arithmetic (Moscow time), under the names the widget and the
 * search query call.
 */
package common

/** [days] calendar days after [startMillis]; see DateUtils.addDays. */
fun addDays(days: Int, startMillis: Long): Long = DateUtils.addDays(days, startMillis)

/** Start of the calendar day containing this instant; see DateUtils.startOfDay. */
fun Long.startOfDayMs(): Long = DateUtils.startOfDay(this)

/** Start of the calendar day containing this instant; see DateUtils.startOfDay. */
fun Long.startOfDay(): Long = DateUtils.startOfDay(this)
