/*
 * Expands a repeat rule into the start times of later occurrences and checks whether the series
 * runs past a two-year horizon. occurrences does the calendar arithmetic. nextOccurrence calls it
 * and compares its final date with start plus two years in the same zone and week settings.
 */
package app.booking4

import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/** How a booking repeats: [count] further occurrences, [every]
 * [unit]s apart, computed in Moscow time with Monday-first weeks. */
data class RepeatRule(
    val unit: RepeatUnit = RepeatUnit.WEEKS,
    val every: Int = 1,
    val count: Int = 4
) {
    /** [SelfPick.NONE] when the rule yields no occurrences, a
     * [TooFarReason] when the last one lands more than two years
     * after [start], else null. */
    fun nextOccurrence(start: Long): BookingRejection? {
        // The dates come back in ascending order, so only the last one needs checking against the
        // horizon.
        val dates = occurrences(start)
        // The list is empty only when every or count is out of range.
        if (dates.isEmpty()) return SelfPick.NONE
        val current = GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"), Locale.ROOT)
        current.firstDayOfWeek = GregorianCalendar.MONDAY
        current.minimalDaysInFirstWeek = 4
        current.timeInMillis = start
        // Adding years keeps the wall-clock time. A February 29 start moves to February 28 two
        // years later.
        current.add(GregorianCalendar.YEAR, 2)
        val horizon = current.timeInMillis
        // An occurrence landing exactly on the horizon still counts as within range.
        if (dates.last() <= horizon) return null
        return TooFarReason(horizon)
    }

    /** The start of every occurrence but the first, in calendar
     * arithmetic; empty when [every] or [count] is out of range. */
    fun occurrences(start: Long): List<Long> {
        if (every !in 1..365 || count !in 1..50) return emptyList()
        // Step multiples, for example every=2 and count=3 give 2, 4, 6.
        val indices = (1..count).map { i -> i * every }
        return indices.map { n ->
            val day = GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"), Locale.ROOT)
            day.firstDayOfWeek = GregorianCalendar.MONDAY
            day.minimalDaysInFirstWeek = 4
            day.timeInMillis = start
            when (unit) {
                RepeatUnit.DAYS -> day.add(GregorianCalendar.DAY_OF_MONTH, n)
                RepeatUnit.WEEKS ->
                    day.add(GregorianCalendar.DAY_OF_MONTH, n * 7)
                // Each n is added to the original start, so month-end clamping never builds up.
                // January 31 plus 1 gives the end of February, and plus 2 gives March 31.
                RepeatUnit.MONTHS -> day.add(GregorianCalendar.MONTH, n)
            }
            day.timeInMillis
        }
    }
}
