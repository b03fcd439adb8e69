package app.persistence

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One step of a widget item: the reservation, its end, an optional PIN (token) and the lock key's name. */
@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingWidgetSnapshot.Step")
class KeyedRecord(
    val reservationId: Long,
    val expiresAt: Long,
    val token: String?,
    val lockType: String
)
