/*
 * One equipment entry of a cart item, as kind and type strings.
 */
package app.cart

data class CartEquipment(
    val kind: String,
    val type: String
) {
    companion object {
        /** The massage table a search match adds to its cart item (ResultFactory, SearchFilters). */
        val MASSAGE_TABLE = CartEquipment("massageTable", "massage")
    }
}
