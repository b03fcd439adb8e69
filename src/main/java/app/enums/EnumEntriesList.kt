/*
 * Exposes an enum's entries array as a read-only, serializable list. Each constant's ordinal is
 * used as its index, so lookups need no scan.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: E): Boolean {
        // Enum elements are compared by identity
        val ordinal = element.ordinal
        // The ordinal must lie inside the array and map back to this constant; ordinal 2 with two
        // entries gives false.
        return ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element
    }

    override fun get(index: Int): E {
        val size = entries.size
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) return ordinal
        return -1
    }

    /**
     * Constants occur once, so first and last index match.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)
}
