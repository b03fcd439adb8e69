/*
 * Holds a review's room number, author and text, printed as Review(...).
 */
package app.model

data class ReviewTexts(val room: Int, val author: String, val text: String) {
	companion object {}

	override fun toString(): String = "Review(room=$room, author=$author, text=$text)"
}
