/*
 * The slot a cart item books: the room, the start in epoch millis, the length in minutes and the
 * number of persons.
 */
package app.cart

data class ItemKind(
    val room: Int,
    val startMillis: Long,
    val duration: Int,
    val persons: Int,
) {
    /** Selections sort by their start (SortKeyComparator kinds 5 and 25). */
    val sortKey: Long get() = startMillis
}
