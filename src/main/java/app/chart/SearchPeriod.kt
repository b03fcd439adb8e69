/*
 * The special start periods of a search besides an exact start minute: TILL_END (the rest of the
 * day) and NOW. value is the negative number a search deep link carries in its period slot, where
 * a positive number is a duration in minutes.
 */
package app.chart

enum class SearchPeriod(val value: Int) {
    TILL_END(-1),
    NOW(-2);

    /**
     * The slot this period stands for at a place open [hours] (ResultFactory, for a match found
     * with a period): as SearchQuery.getStartTime reads a period, TILL_END starts at the day's
     * start and NOW 540 minutes later, each no earlier than the opening, and both run to the
     * closing. Null when that leaves no time. The slot does not depend on the category or the
     * room's surcharge, which only its price would.
     */
    fun priceFor(category: String?, hours: app.geo.WorkingHours, surcharge: Boolean): PeriodPriceInfo? {
        val start = maxOf(if (this == NOW) 540 else 0, hours.openMinute)
        val duration = hours.closeMinute - start
        return if (duration > 0) PeriodPriceInfo(start, duration) else null
    }
}

/** The start minute and length of the slot that a search period stands for (SearchPeriod.priceFor). */
data class PeriodPriceInfo(val startMinute: Int, val durationMinutes: Int)
