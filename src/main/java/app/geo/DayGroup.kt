package app.geo

/**
 * Pairs optional weekdays with the hourly rates that apply on them.
 */
data class DayGroup(
    val days: List<Weekday>?,
    val rates: List<HourlyRate>,
)
