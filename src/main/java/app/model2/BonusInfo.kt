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
)
