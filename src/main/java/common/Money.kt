/*
 * Keeps an amount as whole kopecks so sums stay exact; scaling goes through BigDecimal and rounds
 * half-up back to kopecks, so 101 kopecks times 0.5 gives 50.5, stored as 51.
 */
package common

import java.math.BigDecimal
import java.math.RoundingMode

/** A money amount in kopecks. */
data class Money(val kopecks: Long) : Comparable<Money> {
  /** The kopecks under the name the home summary line reads. */
  val amount: Long get() = kopecks
  operator fun plus(other: Money): Money = Money(kopecks + other.kopecks)
  operator fun minus(other: Money): Money = Money(kopecks - other.kopecks)
  override fun compareTo(other: Money): Int = kopecks.compareTo(other.kopecks)

  /** Scales by a factor, rounding half-up to whole kopecks. */
  operator fun times(by: BigDecimal): Money = Money(
    BigDecimal.valueOf(kopecks).multiply(by).setScale(0, RoundingMode.HALF_UP).longValueExact(),
  )

  companion object {
    val ZERO = Money(0)
  }
}
