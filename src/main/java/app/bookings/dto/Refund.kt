/*
 * Holds two optional bonus values as raw JSON primitives, and RefundSerializer handles their
 * encoding.
 */
package app.bookings.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive

data class Refund (
  val bonusHours: JsonPrimitive? = null,
  val bonusPoints: JsonPrimitive? = null
) {
  companion object  {
    fun serializer(): KSerializer<Refund> {
      return RefundSerializer
    }
  }
}
