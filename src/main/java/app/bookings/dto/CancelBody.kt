/*
 * Cancellation request payload with a required code and an optional bonus sum, serialized through
 * CancelBodySerializer.
 */
package app.bookings.dto

import kotlinx.serialization.KSerializer

data class CancelBody (
  val code: String,
  val sumAsBonus: Int? = null
) {
  // Keeps the code out of the string form
  override fun toString(): String {
    // sumAsBonus is hidden as well, so every instance prints the same text.
    return "CancelBody"
  }

  companion object  {
    fun serializer(): KSerializer<CancelBody> {
      return CancelBodySerializer
    }
  }
}
