/*
 * Booking interval data serialized through IntervalSerializer; persons keeps its raw JSON
 * primitive and stays null when omitted.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable(with = IntervalSerializer::class)
data class IntervalDTO(
    val roomId: Int,
    val start: String,
    val duration: Int,
    val persons: JsonPrimitive? = null
) {
  override fun toString(): String =
    "Interval(roomId=$roomId, start=$start, duration=$duration, persons=$persons)"

  companion object
}
