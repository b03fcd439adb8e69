/* Hand-on: kotlin.collections map and set helpers (mapOf, plus, toMap), under the name their callers use. */
package x1

object y_2 {
    /** Hands on to mapOf(vararg pairs); callers pass the array itself. */
    @JvmStatic
    fun <K, V> O0(pairs: Array<out Pair<K, V>>): Map<K, V> = mapOf(*pairs)

    /** Hands on to Set.plus(element). */
    @JvmStatic
    fun <T> P0(set: Set<T>, element: T): Set<T> = set + element

    /** Hands on to Iterable<Pair>.toMap(). */
    @JvmStatic
    fun <K, V> T0(pairs: Iterable<Pair<K, V>>): Map<K, V> = pairs.toMap()
}
