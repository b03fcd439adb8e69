/*
 * Holds one review with its text, pros and cons, answer and translation flags, and maps the rating
 * onto a star count.
 */
package app.geo

import kotlin.math.roundToInt

data class Review(
    val id: Long,
    val author: String?,
    val rating: Double,
    val text: String,
    val date: Long,
    val answer: String?,
    val isOutdated: Boolean,
    val isBest: Boolean,
    val pros: List<String>,
    val cons: List<String>,
    val isOwn: Boolean,
    val isTextMachineTranslated: Boolean,
    val isAnswerMachineTranslated: Boolean,
) {
    val ratingStars: Int
        get() = (1.0 + 4.0 * rating).roundToInt()
}
