/*
 * How many days the schedule shows at once: one day, three days or a week. code is the number of
 * days, as stored and encoded.
 */
package app.schedule2

import java.util.Calendar

enum class ScheduleMode(val code: Int) {
    DAY(1),
    THREE_DAYS(3),
    WEEK(7);

    /** The start of each day shown from [day] on (a day start in epoch millis), [code] days. */
    fun expand(day: Long): List<Long> {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = day
        return List(code) { i ->
            if (i > 0) calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar.timeInMillis
        }
    }
}
