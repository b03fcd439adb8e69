package app.geo

/**
 * Pairs optional weekdays with the hourly rates that apply on them.
 */
data class DayGroup(
    val days: List<java.time.DayOfWeek>?,
    val rates: List<HourlyRate>,
)
