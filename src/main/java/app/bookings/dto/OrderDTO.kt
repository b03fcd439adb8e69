/*
 * Serializable wrapper holding a single Receipt under the key receipt.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderDTO(val receipt: Receipt) {
  companion object
}
