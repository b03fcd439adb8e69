/*
 * Orders place-list entries (kind 0) or sections (kind 1) by their position in the configured
 * order, then by name or title.
 */
package app.placelist

class KeyComparator(val kind: Int, val key: PlaceOrderKey) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val byOrder = key(a).compareTo(key(b))
        if (byOrder != 0) return byOrder
        return when (kind) {
            0 -> (a as PlaceEntry).name.compareTo((b as PlaceEntry).name, ignoreCase = true)
            else -> ((a as CategorySection).title ?: "").compareTo((b as CategorySection).title ?: "", ignoreCase = true)
        }
    }
}
