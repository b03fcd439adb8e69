/*
 * A slot as it is serialized (SlotEntryMapper.fromSlot): its id, its day as text, its start as
 * minutes after that day's start, and its free and total places.
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable
data class SlotEntry(
    val id: Long,
    val day: String,
    val minutes: Int,
    val freePlaces: Int,
    val totalPlaces: Int,
)
