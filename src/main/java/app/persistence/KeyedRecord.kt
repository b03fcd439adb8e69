package app.persistence

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One step of a widget item: the reservation, its end, an optional PIN (token) and the lock key's name.
 * Serializable key with optional token and creation and expiry timestamps (the second copy's reading:
 * it named the first field createdAt and the last key; every caller reads reservationId and lockType).
 */
@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingWidgetSnapshot.Step")
class KeyedRecord(
    val reservationId: Long,
    val expiresAt: Long,
    val token: String?,
    val lockType: String
)
