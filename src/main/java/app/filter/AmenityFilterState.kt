/*
 * The state of the rooms' select toggles (the heart/cart button on each room card): the ids of the
 * selected rooms, whether toggling is enabled at all, and whether the selection is locked (shown
 * but not changeable). BookingUtils.bindToggleButton binds a button from it; RoomCardAdapter
 * pushes it to its attached cards.
 */
package app.filter

data class AmenityFilterState(
    val selectedIds: Set<Int> = emptySet(),
    val enabled: Boolean = true,
    val locked: Boolean = false,
)
