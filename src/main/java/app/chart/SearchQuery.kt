/*
 * Holds search criteria and checks them, turning a chosen day plus a period or start minute into
 * epoch millis.
 */
package app.chart

import common.startOfDay

/**
 * Search criteria.
 *
 * Time window can be provided in two ways:
 * - exact [startMinute] + [durationMinutes] (minimum 60 minutes, 30-minute increments)
 * - coarse [period]
 *
 * Duration/period is optional. When a time is
 * selected, [day] and [startMinute] must be provided.
 *
 * Area bounds: use 0 to ignore a min/max bound.
 */
data class SearchQuery(
    val persons: Int = 1,
    val day: Long? = null,
    val startMinute: Int? = null,
    val durationMinutes: Int? = null,
    val period: SearchPeriod? = null,
    val filters: FilterMap = mapOf(),
    val minArea: Int = 0,
    val maxArea: Int = 0,
    val category: String? = null,
) {
    /**
     * Converts search criteria into an exact start time (epoch millis).
     * Returns null when no day or no start minute is selected.
     */
    fun getStartTime(): Long? {
        val day = day ?: return null
        // TILL_END starts at the day's start and NOW 540 minutes later, both ignoring
        // startMinute. No period needs startMinute, so 600 gives ten hours after the
        // day's start.
        return when (period) {
            SearchPeriod.TILL_END -> day.startOfDay()
            SearchPeriod.NOW -> 540 * 60_000L + day.startOfDay()
            null -> (startMinute ?: return null) * 60_000L + day.startOfDay()
        }
    }

    fun validate(): SearchQuery {
        val period = period
        val durationMinutes = durationMinutes
        val day = day

        // A missing day is checked first, so any time field given without a day fails as
        // DATE_REQUIRED rather than START_TIME_REQUIRED.
        if (day == null && (startMinute != null || durationMinutes != null || period != null)) {
            throw SearchQueryException(SearchErrorCode.DATE_REQUIRED)
        }
        if (day != null && getStartTime() == null) {
            throw SearchQueryException(SearchErrorCode.START_TIME_REQUIRED)
        }
        // Duration is checked only when there is no period: 90 passes, 45 fails the minimum and 75
        // fails the 30-minute step.
        if (period == null && durationMinutes != null) {
            val step = 30
            val minimum = 60
            if (durationMinutes < minimum || durationMinutes % step != 0) {
                throw SearchQueryException(SearchErrorCode.INVALID_DURATION)
            }
        }
        // A maxArea of zero means no upper bound, so min 50 with max 0 passes, but min 50 with max
        // 40 fails.
        if (minArea < 0 || maxArea < 0 || (maxArea != 0 && minArea > maxArea)) {
            throw SearchQueryException(SearchErrorCode.INVALID_AREA)
        }
        // Returns a copy with persons raised to at least 1, so 0 becomes 1.
        return copy(persons = persons.coerceAtLeast(1))
    }
}
