/*
 * A quantity at a unit price over intervals; overflow rates carry no intervals.
 */
package app.billing2

import common.Money
import java.math.BigDecimal

data class Rate(
    val intervals: List<Interval>,
    val quantity: BigDecimal,
    val price: Money
)
