/*
 * Stores one door time window by door code. toBooking drops windows that end at or before they
 * open.
 */
package app.persistence

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingCopyStore.Window")
data class Window(
    val door: String,
    val opensAt: Long,
    val closesAt: Long,
)
