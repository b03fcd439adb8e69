/*
 * An amount computed in kopecks as a BigDecimal (a unit price times a fractional quantity), rounded
 * half-up to whole kopecks as Money keeps them.
 */
package money

import common.Money
import java.math.BigDecimal
import java.math.RoundingMode

fun BigDecimal.toMoneyAmount(): Money = Money(setScale(0, RoundingMode.HALF_UP).longValueExact())
