/*
 * The days a schedule is loaded for: the first day's start (epoch millis) and the number of days.
 */
package app.schedule

import java.util.Calendar

data class TimeWindow(val start: Long, val days: Int) {
    /** The start of the day after the last day of the window. */
    val end: Long
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = start
            calendar.add(Calendar.DAY_OF_MONTH, days)
            return calendar.timeInMillis
        }
}
