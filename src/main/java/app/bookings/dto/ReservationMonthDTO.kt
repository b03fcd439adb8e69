/*
 * Serializable record holding a required date string, an optional reservation count and two C_2
 * values that default to null.
 */
package app.bookings.dto

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.Serializable

@Serializable
data class ReservationMonthDTO(
  val date: String,
  val reservations: Int? = null,
  val sum: JsonPrimitive? = null,
  val sumWithSale: JsonPrimitive? = null,
)
