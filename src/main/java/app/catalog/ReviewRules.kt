/*
 * The rules of a room review the user writes: a rating is 1 to 5 stars, stored on the server as a
 * fraction 0..1 (the inverse of Review.ratingStars = 1 + 4 * rating), and the text is sent without
 * surrounding whitespace. Used by ReviewFetcher (submit) and ReviewEditorState (can save).
 */
package app.catalog

/** True for 1 to 5 stars. */
fun Int.isValidRating(): Boolean = this in 1..5

/** Stars as the stored rating: 1 star gives 0.0, 5 stars 1.0. */
fun Int.ratingOf(): Double = (this - 1) / 4.0

/** The review text as it is sent and stored. */
fun String.ratingKey(): String = trim()
