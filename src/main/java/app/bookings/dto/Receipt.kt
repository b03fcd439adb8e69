/*
 * Receipt with a required id and an optional code, encoded by ReceiptSerializer.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = ReceiptSerializer::class)
data class Receipt(
  val id: Long,
  val code: String? = null
)
