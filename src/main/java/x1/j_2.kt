/* Hand-on: kotlin.collections CollectionsKt functions, under the names their callers use. */
package x1

object j_2 {
    /** Hands on to Iterable.asSequence(). */
    @JvmStatic
    fun <T> Y0(elements: Iterable<T>): Sequence<T> = elements.asSequence()

    /** Hands on to Iterable.filterNotNull(). */
    @JvmStatic
    fun <T : Any> c1(elements: Iterable<T?>): List<T> = elements.filterNotNull()

    /** Hands on to List.firstOrNull(). */
    @JvmStatic
    fun <T> g1(list: List<T>): T? = list.firstOrNull()

    /** Hands on to Iterable.toSet(). */
    @JvmStatic
    fun <T> H1(elements: Iterable<T>): Set<T> = elements.toSet()

    /** Hands on to List.getOrNull(index); the index comes first here. */
    @JvmStatic
    fun <T> i1(index: Int, list: List<T>): T? = list.getOrNull(index)

    /** Hands on to Iterable.intersect(other). */
    @JvmStatic
    fun <T> j1(elements: Iterable<T>, other: Iterable<T>): Set<T> = elements.intersect(other)

    /**
     * Hands on to Iterable.joinToString. The mask marks defaulted arguments as in a $default call:
     * bit 0 separator, bit 1 prefix, bit 2 postfix, bit 5 transform (bits 3 and 4 stand for limit
     * and truncated, which are always defaulted).
     */
    @JvmStatic
    fun <T> m1(
        elements: Iterable<T>,
        separator: CharSequence?,
        prefix: CharSequence?,
        postfix: CharSequence?,
        transform: ((T) -> CharSequence)?,
        mask: Int,
    ): String = elements.joinToString(
        if (mask and 1 != 0) ", " else separator!!,
        if (mask and 2 != 0) "" else prefix!!,
        if (mask and 4 != 0) "" else postfix!!,
        transform = if (mask and 32 != 0) null else transform,
    )

    /** Hands on to List.last(). */
    @JvmStatic
    fun <T> n1(list: List<T>): T = list.last()

    /** Hands on to Iterable.minus(element). */
    @JvmStatic
    fun <T> s1(elements: Iterable<T>, element: T): List<T> = elements.minus(element)
}
