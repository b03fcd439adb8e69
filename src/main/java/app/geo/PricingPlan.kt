/*
 * Bundles hourly, morning and daily rates with optional VAT, and derives displayed prices from the
 * hourly rates. A persons filter feeds both the current price bounds and the old-price range. The
 * old-price range is returned only when an old bound lies outside the current bounds. Static
 * helpers find the cheapest rate for a head count and compute a discount percentage.
 */
package app.geo

import common.Money
import java.math.BigDecimal
import kotlin.math.roundToInt

data class PricingPlan(
    val hourly: List<HourlyRate>,
    val morning: MorningOffer?,
    val daily: List<DailyRate>,
    val vat: PlanVAT?,
) {
    val vatRate: Int?
        get() = vat?.takeUnless { it.multiplier == BigDecimal.ONE }?.rate

    fun getPriceBounds(persons: Int?): ClosedRange<Money>? {
        val prices = filterByHour(persons).map { it.price }
        val min = prices.minOrNull() ?: return null
        // The list is non-empty here, because minOrNull returned a value.
        val max = prices.drop(1).fold(prices.first()) { acc, price ->
            if (acc < price) price else acc
        }
        return min..max
    }

    fun getPriceRange(persons: Int?): ClosedRange<Money>? {
        val bounds = getPriceBounds(persons) ?: return null
        var min: Money? = null
        var max: Money? = null
        // A rate without an old price leaves both running bounds as they are.
        for (rate in filterByHour(persons)) {
            min = rate.oldPrice?.let { old -> min?.let { if (it > old) old else it } ?: old } ?: min
            max = rate.oldPrice?.let { old -> max?.let { if (it < old) old else it } ?: old } ?: max
        }
        // Null when neither old bound lies outside its current bound: old 300..800 against current
        // 400..900 gives null.
        if (min == null || min <= bounds.start) {
            if (max == null || max <= bounds.endInclusive) {
                return null
            }
        }
        val start = min ?: bounds.start
        val end = max ?: bounds.endInclusive
        // The end is raised to the start if it is lower, so the range is never reversed.
        return start..(if (end < start) start else end)
    }

    /**
     * Checks only the lower persons bound and treats a missing range as 0, unlike minPriceFor.
     */
    fun filterByHour(persons: Int?): List<HourlyRate> =
        hourly.filter { rate -> persons == null || (rate.persons?.start ?: 0) <= persons }

    companion object {
        fun minPriceFor(plan: PricingPlan, persons: Int): Money? {
            var lowest: Money? = null
            for (rate in plan.hourly) {
                val start = rate.persons?.start ?: 1
                val end = rate.persons?.end ?: Int.MAX_VALUE
                if (persons in start..end) {
                    if (lowest == null || lowest > rate.price) {
                        lowest = rate.price
                    }
                }
            }
            return lowest
        }

        fun discountPercent(amount: Money, currently: Money?): Int? {
            val previous = currently?.takeIf { it.kopecks > 0 && it > amount }
                ?: return null
            // Amount 800 against a previous 1000 kopecks gives 100 - 80 = 20.
            return (
                100.0 - amount.kopecks.toDouble() * 100 / previous.kopecks.toDouble()
            ).roundToInt()
        }
    }
}
