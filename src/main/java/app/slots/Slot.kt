/*
 * One bookable slot of a room's schedule: its id, its start (epoch millis) and how many of its
 * places are free out of how many there are (SlotEntryMapper turns it into a SlotEntry).
 */
package app.slots

data class Slot(
    val id: Long,
    val start: Long,
    val freePlaces: Int,
    val totalPlaces: Int,
)
