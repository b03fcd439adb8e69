/*
 * Result of pricing a move: surcharge, refunded hours and points, warnings and an optional
 * receipt.
 */
package app.booking4

import app.billing2.Receipt
import common.Money
import java.math.BigDecimal

data class MoveQuote(
    val surcharge: Money,
    val refundHours: BigDecimal,
    val refundPoints: BigDecimal,
    val warnings: List<MoveWarning>,
    val receipt: Receipt?,
)
