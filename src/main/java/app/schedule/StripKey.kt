/*
 * Bundles today, earliest and selected days; data equality compares all three.
 */
package app.schedule

data class StripKey(val today: Long, val earliest: Long, val selectedDays: List<Long>)
