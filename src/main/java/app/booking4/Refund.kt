/*
 * Refund amounts in hours and points, both held as BigDecimal.
 */
package app.booking4

import java.math.BigDecimal

data class Refund(val hours: BigDecimal, val points: BigDecimal)
