/*
 * Holds one review tied to a room number, printed as Review(...).
 */
package app.model

data class RoomReview(
	val room: Int,
	val name: String,
	val text: String,
	val author: String,
) {
	override fun toString(): String = "Review(room=$room, name=$name, text=$text, author=$author)"
}
