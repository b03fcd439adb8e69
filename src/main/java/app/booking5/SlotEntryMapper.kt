/*
 * Converts a slot into a serializable entry and exposes that entry's serializer.
 */
package app.booking5

import app.slots.Slot
import common.DateUtils as TimeUtils
import kotlinx.serialization.KSerializer

object SlotEntryMapper {
    /** Builds an entry from [slot]: its day as text and its start as minutes after that day's start. */
    @JvmStatic
    fun fromSlot(slot: Slot): SlotEntry {
        val start = slot.start
        val dayStart = TimeUtils.startOfDay(start)
        // Example: a start 9h30 after the day's start gives 34,200,000 / 60000 = 570 minutes.
        // Leftover seconds are dropped by integer division.
        val minutes = ((start - dayStart) / 60000L).toInt()
        val day = DateText.format(6, dayStart, null)
        val freePlaces = slot.freePlaces
        val totalPlaces = slot.totalPlaces
        val id = slot.id
        return SlotEntry(id, day, minutes, freePlaces, totalPlaces)
    }

    fun serializer(): KSerializer<SlotEntry> = SlotEntry.serializer()
}
