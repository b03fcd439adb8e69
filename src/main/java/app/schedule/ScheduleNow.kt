/*
 * Pairs a current-time label with its fractional row position.
 */
package app.schedule

data class ScheduleNow(val label: String, val row: Float)
