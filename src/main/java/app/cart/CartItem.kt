/*
 * One cart entry, whose id is what Cart.removeItem matches against.
 */
package app.cart

import app.selection.ItemKind
import java.util.UUID

data class CartItem(
    val id: UUID,
    val selection: ItemKind,
    val place: Int,
    val carPlate: String?,
    val equipment: List<CartEquipment>
)
