/*
 * Holds column counts, elapsed rows and now; 5.7 elapsed rows gives start column 3.
 */
package app.schedule

data class ScheduleClock(
    val pastColumns: Int,
    val todayColumns: Int,
    val elapsedRows: Float,
    val now: ScheduleNow?
) {
    /** Whole elapsed rows less two, never below zero. */
    val startColumn: Int get() = (elapsedRows.toInt() - 2).coerceAtLeast(0)
}
