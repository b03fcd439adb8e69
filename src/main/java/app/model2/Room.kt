/*
 * Names a chat recipient by an optional name and place.
 */
package app.model2

data class Room(
    val name: String?,
    val place: String?
) : ChatRecipient {
    override fun toString(): String =
        "Room(name=$name, place=$place)"
}
