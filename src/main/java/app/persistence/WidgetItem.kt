package app.persistence

import app.booking4.TimeSlot
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One slot in the booking widget snapshot, with its steps. */
@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingWidgetSnapshot.Item")
class WidgetItem(
    val id: Long,
    val roomId: Int,
    val room: String,
    val place: String,
    val start: Long,
    val end: Long,
    val steps: List<KeyedRecord>
) {
    // The first step that has not ended by [now], else the last step.
    fun stepAt(now: Long): KeyedRecord = steps.find { it.expiresAt > now } ?: steps.last()

    /** The time slot this item covers. */
    val slot: TimeSlot get() = TimeSlot(id, start, end)
}
