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
)
