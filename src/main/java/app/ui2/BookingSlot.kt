/*
 * A place offered as a bookable slot in a list: the place it shows and what its row does when
 * tapped, when a category is tapped and when the place is opened. ActionHolder tag 8 turns it into
 * a BookingSlotBinding.
 */
package app.ui2

import app.geo.Place

class BookingSlot(val details: Details, val actions: Actions) {
    class Details(val place: Place)

    class Actions(
        val onSelect: () -> Unit,
        val onCategoryClick: (String) -> Unit,
        val onOpen: () -> Unit,
    )
}
