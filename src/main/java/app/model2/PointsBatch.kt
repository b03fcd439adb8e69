/*
 * Describes one batch of bonus points in a client wallet, together with the order's original
 * payment, so that expiry and a proportional refund can be judged. Times are millisecond values
 * compared with a caller-given now, and equality covers every field.
 */
package app.model2

import app.billing2.PointsRestriction
import common.Money
import java.math.BigDecimal
import java.math.RoundingMode

class PointsBatch(
    /** Доступно в кошельке клиента */
    val amount: Money,
    /** Всего Бонусов при зачислении */
    val originalQuantity: BigDecimal,
    /** Всего заплачено изначально за заказ (чтобы опр. процент возврата) */
    val originalSum: Money,
    val originalFee: Money,
    val receivedAt: Long?,
    /** Если true, то при отмене заказа, по которому получены эти бонусы,
     * нужно вернуть пропорциональную часть */
    val refundable: Boolean,
    val restrictions: ArrayList<PointsRestriction>,
    /** null = бессрочно. */
    val expiresAt: Long?,
    val source: PointsSource?
) {


    /**
     * True only when expiresAt is strictly after now and at most 30 days (2,592,000,000 ms) ahead;
     * a null or past expiry gives false. With now 0, expiresAt 2,592,000,000 is soon, but one ms
     * later is not.
     */
    fun isExpiringSoon(now: Long): Boolean {
        if (expiresAt != null && expiresAt > now) {
            if (expiresAt - now <= 30L * 24 * 3600 * 1_000) {
                return true
            }
        }
        return false
    }


    fun calculateRefundAmount(): Money {
        // Requiring a positive quantity also keeps divide from getting a zero divisor.
        if (refundable && originalQuantity > BigDecimal.ZERO) {
            val originalSumExceptFee = originalSum - originalFee
            // amount.kopecks is read with scale 2, multiplied by the sum less fee, then divided by
            // originalQuantity and rounded half up to whole units. For example, amount 5000
            // (50.00), sum 10000, fee 0 and quantity 100 give 50.00 × 10000 / 100 = 5000.
            // longValueExact throws if the result exceeds the Long range.
            return Money(
                (BigDecimal.valueOf(amount.kopecks, 2) * BigDecimal.valueOf(originalSumExceptFee.kopecks))
                    .divide(originalQuantity, 0, RoundingMode.HALF_UP)
                    .longValueExact()
            )
        }
        else {
            return Money.ZERO
        }
    }


    /**
     * restrictions is a mutable list compared by contents, so changing it changes both equality
     * and the hash.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
                other is PointsBatch &&
                amount == other.amount &&
                originalQuantity == other.originalQuantity &&
                originalSum == other.originalSum &&
                originalFee == other.originalFee &&
                receivedAt == other.receivedAt &&
                refundable == other.refundable &&
                restrictions == other.restrictions &&
                expiresAt == other.expiresAt &&
                source == other.source


    override fun hashCode(): Int {
        var code = amount.hashCode()
        code = 31 * code + originalQuantity.hashCode()
        code = 31 * code + originalSum.hashCode()
        code = 31 * code + originalFee.hashCode()
        code = 31 * code + receivedAt.hashCode()
        code = 31 * code + refundable.hashCode()
        code = 31 * code + restrictions.hashCode()
        code = 31 * code + expiresAt.hashCode()
        code = 31 * code + source.hashCode()
        return code
    }


    override fun toString(): String =
        "PointsBatch(" +
                "amount=$amount, originalQuantity=$originalQuantity, originalSum=$originalSum, " +
                "originalFee=$originalFee, receivedAt=$receivedAt, isRefundable=$refundable, " +
                "restrictions=$restrictions, expiresAt=$expiresAt, source=$source" +
                ")"
}
