/*
 * Value holder: optional days, a minute window, optional prices and multiplier.
 */
package app.geo

import common.Money
import java.math.BigDecimal

data class MorningOffer(val days: List<Int>? = null, val startMinute: Int, val endMinute: Int, val price: Money? = null, val oldPrice: Money? = null, val multiplier: BigDecimal? = null)
