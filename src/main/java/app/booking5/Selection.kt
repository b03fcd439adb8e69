/*
 * Serializable room booking choice that converts itself into a time slot.
 */
package app.booking5

import app.slots.ItemKind
import kotlinx.serialization.Serializable

@Serializable
data class Selection(
    val roomId: Int,
    val date: String,
    val start: Int,
    val minutes: Int,
    val persons: Int = 1
) {
    fun toTimeSlot(): ItemKind {
        val day = requireNotNull(parseDate(date))
        // start is a minute of the day
        require(start >= 0 && start < 1440)
        // Minutes become milliseconds added to the parsed day: start 90 adds 5,400,000.
        return ItemKind(roomId, start * 60000L + day, minutes, persons)
    }

    // The same slot as the checkout's quote asks for it (AttemptUpdater).
    fun toQuery(): ItemKind = toTimeSlot()

    companion object {
        /** The selection of [slot]: its day as toTimeSlot parses it back, its start as a minute of that day. */
        fun fromSlot(slot: ItemKind): Selection {
            val date = formatTimestamp(slot.startMillis)
            val start = ((slot.startMillis - requireNotNull(parseDate(date))) / 60000L).toInt()
            return Selection(slot.room, date, start, slot.duration, slot.persons)
        }
    }
}

// The same selection under the name the booking host's callbacks give it (EventQueue kind 7).
typealias BookingSelection = Selection
