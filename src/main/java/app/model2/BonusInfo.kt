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
}
