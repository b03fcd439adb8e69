/*
 * The sort key of the configured place order: kind 0 reads a PlaceEntry's place id, kind 1 a
 * CategorySection's key; order lists the configured ids or keys (as strings) first to last.
 * Anything not listed sorts after the listed ones.
 */
package app.placelist

class PlaceOrderKey(val kind: Int, val order: List<String>) : (Any?) -> Int {
    override fun invoke(item: Any?): Int {
        val key = when (kind) {
            0 -> (item as PlaceEntry).id.toString()
            else -> (item as CategorySection).key
        }
        val index = order.indexOf(key)
        return if (index < 0) Int.MAX_VALUE else index
    }
}
