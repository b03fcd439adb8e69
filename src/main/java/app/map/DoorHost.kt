/*
 * The listener of the room-search filter panel (FilterPanel and its click handlers): the screen
 * that hosts the panel. It receives every changed search draft, the near-me sort and day-picker
 * requests, and the three room-card actions (open the room, reserve it, toggle it as a favourite)
 * that FilterPanel hands to its RoomCardAdapter.
 */
package app.map

import app.search.SearchDraft

interface DoorHost {
    /** Opens the room of a tapped card. */
    val primaryAction: (Any) -> Unit

    /** Reserves the room of a card. */
    val secondaryAction: (Any) -> Unit

    /** Toggles a card's room as a favourite. */
    val tertiaryAction: (Any) -> Unit

    /** A new draft built by the panel; the host decides whether to store it and refresh. */
    fun onFiltersChanged(state: SearchDraft)

    /** The near-me sort was picked: the host asks for the location first. */
    fun onNearMe()

    /** Opens the day picker on the given day (null: none chosen yet). */
    fun onPickDay(day: Long?)

    /** The panel's choosers (ClickHandler kinds 0 to 4): persons, duration, tags, sort, and the rest of the filters. */
    val onCount: () -> Unit
    val onDuration: () -> Unit
    val onTags: () -> Unit
    val onSort: () -> Unit
    val onChoose: () -> Unit
}
