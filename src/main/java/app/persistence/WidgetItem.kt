package app.persistence

import app.booking4.TimeSlot
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One slot in the booking widget snapshot, with its steps. */
@Serializable
@SerialName("place.psycho.prototype.adapters.persistence.BookingWidgetSnapshot.Item")
class WidgetItem(
    val id: Long,
    val roomID: Int,
    val room: String,
    val place: String,
    val start: Long,
    val end: Long,
    val steps: List<KeyedRecord>
) {
    // The first step that has not ended by [now], else the last step.
    fun stepAt(now: Long): KeyedRecord = steps.find { it.end > now } ?: steps.last()

    /** The time slot this item covers. */
    fun toReservation(): TimeSlot = TimeSlot(id, start, end)
}
