/*
 * The day calendar's model (DayCalendarFragment, its month arrows and month menu): today, the
 * selected day (the one passed in, else today) and the days that may be picked. The schedule
 * browses back one year, as the schedule service does, and the search starts today; both reach
 * one calendar year ahead, as the booking calendar does. Days and months are epoch milliseconds at
 * the start of a Moscow day or month (common.DateUtils); a month step never leaves the months
 * that hold a pickable day.
 */
package calendars

import common.DateUtils
import java.util.Calendar

class CalendarModel(today: Long, day: Long?, isSchedule: Boolean) {
    val today: Long = DateUtils.startOfDay(today)
    val selectedDate: Long = day?.let { DateUtils.startOfDay(it) } ?: this.today
    val minDate: Long = if (isSchedule) DateUtils.addDays(-365, this.today) else this.today
    val maxDate: Long = DateUtils.calendarAt(this.today).apply { add(Calendar.YEAR, 1) }.timeInMillis
    val minMonth: Long = DateUtils.startOfMonth(minDate)
    val maxMonth: Long = DateUtils.startOfMonth(maxDate)

    /** The first month the month menu lists. */
    val startMonth: Long get() = minMonth

    /**
     * The month [step] months away from the one holding [month], kept within minMonth..maxMonth;
     * step 0 gives the start of month's own month.
     */
    fun shiftMonth(step: Int, month: Long): Long =
        DateUtils.calendarAt(DateUtils.startOfMonth(month)).apply { add(Calendar.MONTH, step) }.timeInMillis
            .coerceIn(minMonth, maxMonth)

    /** The month menu's step: like shiftMonth, so at maxMonth it stays put and the list ends. */
    fun advance(step: Int, month: Long): Long = shiftMonth(step, month)
}
