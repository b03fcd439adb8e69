/*
 * Where the current time falls in the schedule grid: the day starts of the columns (left to right)
 * and the minute of each row (top to bottom). clockFor turns a moment (epoch milliseconds) into a
 * ScheduleClock: how many columns lie wholly in the past, how many show the moment's day, how many
 * rows of that day have elapsed (fractional), and the now-line with its "HH:mm" label. A moment on
 * none of the columns' days gives null, so nothing is highlighted.
 */
package app.schedule

import java.util.Calendar
import java.util.Locale

data class ScheduleTimeline(
    val columnDays: List<Long>,
    val rowMinutes: List<Int>,
) {
    fun clockFor(time: Long): ScheduleClock? {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val today = calendar.timeInMillis
        val todayColumns = columnDays.count { it == today }
        if (todayColumns == 0) return null
        val pastColumns = columnDays.count { it < today }
        val elapsedRows = elapsedRows(minuteOfDay)
        val label = String.format(Locale.ROOT, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60)
        // The now-line is drawn only while the moment lies within the grid's rows.
        val now = if (rowMinutes.isNotEmpty() && minuteOfDay >= rowMinutes.first() &&
            elapsedRows < rowMinutes.size) ScheduleNow(label, elapsedRows) else null
        return ScheduleClock(pastColumns, todayColumns, elapsedRows, now)
    }

    // Rows before the moment, with the row it falls in counted by the fraction elapsed: rows at
    // 600 and 630 and minute 615 give 0.5.
    private fun elapsedRows(minute: Int): Float {
        if (rowMinutes.isEmpty() || minute < rowMinutes.first()) return 0f
        val index = rowMinutes.indexOfLast { it <= minute }
        val start = rowMinutes[index]
        val next = rowMinutes.getOrNull(index + 1) ?: (start + (if (index > 0) start - rowMinutes[index - 1] else 30))
        return index + ((minute - start).toFloat() / (next - start)).coerceAtMost(1f)
    }
}
