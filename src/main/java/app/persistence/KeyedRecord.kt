package app.persistence

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One step of a widget item: the reservation, its end, an optional PIN and the key. */
@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingWidgetSnapshot.Step")
class KeyedRecord(
    val reservation: Long,
    val end: Long,
    val pin: String?,
    val key: String
)
