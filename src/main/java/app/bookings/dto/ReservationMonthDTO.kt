/*
 * Serializable record holding a required date string, an optional reservation count and two C_2
 * values that default to null.
 */
package app.bookings.dto

import app.model3.C_2
import kotlinx.serialization.Serializable

@Serializable
data class ReservationMonthDTO(
  val date: String,
  val reservations: Int? = null,
  val sum: C_2? = null,
  val sumWithSale: C_2? = null,
)
