/*
 * Turns the raw refund fields into a Refund2 domain value. Amounts and points go through
 * BookingUtils.parseCents, reasons through parseReason and the two flags through parseFlag, while
 * bonus hours are rounded here.
 */
package app.bookings.dto

import app.booking4.Refund2
import app.booking4.RoomCategory
import app.common.BookingUtils
import app.helpers.AppHelpers
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.math.BigDecimal
import java.math.RoundingMode

data class RefundDTO (
  val sum: JsonPrimitive? = null,
  val sumReason: String? = null,
  val sumAsBonus: JsonPrimitive? = null,
  val sumAsBonusReason: String? = null,
  val bonusHours: JsonPrimitive? = null,
  val bonusHoursReason: String? = null,
  val bonusPoints: JsonPrimitive? = null,
  val bonusPointsReason: String? = null,
  val isStrict: JsonPrimitive? = null,
  val isHall: JsonPrimitive? = null
) {
  fun toDomain(): Refund2 {
    val cents = BookingUtils.parseCents(sum)
    val reason = BookingUtils.toBookingStatus(sumReason)
    val bonusCents = BookingUtils.parseCents(sumAsBonus)
    val bonusReason = BookingUtils.toBookingStatus(sumAsBonusReason)
    // Bonus hours are rounded half-up to a whole number; missing or unparsable values count as zero
    val decimal: BigDecimal = bonusHours?.contentOrNull?.toBigDecimalOrNull() ?: BigDecimal.ZERO
    // HALF_UP rounds a tie away from zero, so "2.5" gives 3, "-2.5" gives -3 and "1.4" gives 1.
    // intValueExact throws ArithmeticException if the rounded value lies outside the Int range.
    val hours = decimal.setScale(0, RoundingMode.HALF_UP).intValueExact()
    val hoursReason = BookingUtils.toBookingStatus(bonusHoursReason)
    val points = BookingUtils.parseCents(bonusPoints)
    val pointsReason = BookingUtils.toBookingStatus(bonusPointsReason)
    val strict = AppHelpers.isTrueValue(isStrict)
    val hall = AppHelpers.isTrueValue(isHall)
    // The hall flag wins over strict. Both true gives HALL, strict alone gives STRICT, and neither
    // gives STANDARD.
    val category = if (hall) RoomCategory.HALL else if (strict) RoomCategory.STRICT else RoomCategory.STANDARD
    return Refund2(cents, reason, bonusCents, bonusReason, hours, hoursReason, points, pointsReason, category)
  }

  companion object  {
    fun serializer(): KSerializer<RefundDTO> {
      return RefundDTOSerializer
    }
  }
}
