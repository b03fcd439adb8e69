/* What a BookingSlot's row is bound with: its place and the row's three callbacks. */
package app.ui2

import app.geo.Place

class BookingSlotBinding(
    val place: Place,
    val onSelect: () -> Unit,
    val onCategoryClick: (String) -> Unit,
    val onOpen: () -> Unit,
)
