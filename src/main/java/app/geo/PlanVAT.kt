/*
 * Turns a VAT rate and its edit action into a price multiplier.
 */
package app.geo

import java.math.BigDecimal

data class PlanVAT(
    val rate: Int,
    val method: EditAction,
) {
    val multiplier: BigDecimal
        get() = if (method != EditAction.ADD || rate <= 0) {
            BigDecimal.ONE
        } else {
            // Rate 20 gives 1 + 0.20 = 1.20.
            BigDecimal.ONE.add(BigDecimal(rate).movePointLeft(2))
        }
}
