/*
 * Immutable display data for one review card, with optional strings left null when the card hides
 * that part.
 */
package app.model

data class ReviewCardModel(
    val id: Long,
    val author: String?,
    val date: String,
    val stars: Int,
    val ratingLabel: String,
    val text: String,
    val badge: String?,
    val outdated: String?,
    val pros: List<String>,
    val cons: List<String>,
    val answer: String?,
    val textTranslation: String?,
    val answerTranslation: String?,
)
