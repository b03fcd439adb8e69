/*
 * Immutable cart: adding and removing each return a new copy, and adding is skipped when an item
 * with the same selection is already present.
 */
package app.cart

import app.selection.ItemKind
import java.util.UUID

data class Cart(
    val items: List<CartItem> = emptyList()
) {
    fun addItem(
        place: Int,
        selection: ItemKind,
        seats: String?,
        equipment: List<CartEquipment>,
        id: UUID
    ): Cart {
        // On a duplicate selection the same instance comes back, whatever the other arguments
        // were.
        if (items.any { it.selection == selection }) return this
        return copy(
            items = items + CartItem(
                place = place,
                selection = selection,
                carPlate = seats,
                equipment = equipment,
                id = id
            )
        )
    }

    fun removeItem(id: UUID): Cart {
        // An unknown id yields an equal cart with the same items.
        return copy(items = items.filterNot { it.id == id })
    }
}
