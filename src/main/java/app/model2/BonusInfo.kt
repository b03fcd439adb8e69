/*
 * The bonus part of an account as the server sends it: the points balance, the bonus hours, the
 * point batches that still hold points, and the saved payment cards.
 */
package app.model2

import common.Money
import java.math.BigDecimal

data class BonusInfo(
    val bonusPoints: Money,
    val bonusHours: BigDecimal,
    val batches: List<PointsBatch>,
    val savedCards: List<SavedCard>,
) {
    /** The balance and cards under the names the wallet and deletion checks read. */
    val balance: Money get() = bonusPoints
    val cards: List<SavedCard> get() = savedCards

    /** The points given back if the account closed now: what each refundable batch returns. */
    fun refundableBalance(): Money = batches.fold(Money.ZERO) { total, batch -> total + batch.calculateRefundAmount() }

    /**
     * The points that expire first among those expiring within 30 days (PointsBatch.isExpiringSoon):
     * that date and the points of every batch expiring on it; null when none expires soon.
     */
    fun expiringSoon(now: Long): Expiry? {
        val soon = batches.filter { it.isExpiringSoon(now) }
        val date = soon.mapNotNull { it.expiresAt }.minOrNull() ?: return null
        return Expiry(date, soon.filter { it.expiresAt == date }.fold(Money.ZERO) { total, batch -> total + batch.amount })
    }
}
