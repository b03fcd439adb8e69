/*
 * One equipment entry of a cart item, as kind and type strings.
 */
package app.cart

data class CartEquipment(
    val kind: String,
    val type: String
)
