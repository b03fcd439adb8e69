/*
 * Holds one payment recorded on a booking and works out the share of its amount due back when only
 * part of the originally bought quantity is refunded.
 */
package app.booking4

import common.Money
import java.math.BigDecimal
import java.math.RoundingMode

/** One payment recorded on a booking. */
data class BookingPayment(
    val amount: Money,
    val refundable: Boolean,
    /** The quantity [prorate] scales against. */
    val originalQuantity: BigDecimal?,
    val originalSum: Money?,
    val originalFee: Money?,
    val creditedAt: Long?
) {
    /**
     * [amount] scaled by [refundQuantity] over [originalQuantity],
     * rounded half-up to whole units, or null when there is no
     * positive original quantity or the result doesn't fit a long.
     */
    fun prorate(refundQuantity: BigDecimal): Money? {
        val original = originalQuantity
            ?.takeIf { it.signum() > 0 } ?: return null
        return try {
            // Reads kopecks as a two-decimal value. For example, 12345 kopecks is 123.45, and
            // refunding 1 of an original 3 gives 41.15, which rounds to 41 and becomes 4100
            // kopecks.
            val total = BigDecimal.valueOf(amount.kopecks, 2)
            val prorated =
                total.multiply(refundQuantity)
                    .divide(original, 0, RoundingMode.HALF_UP)
            // If the result overflows a long, longValueExact throws ArithmeticException, and the
            // catch below turns it into null.
            Money(prorated.movePointRight(2).longValueExact())
        } catch (e: ArithmeticException) {
            null
        }
    }
}
