/*
 * Submits a normalised rating and text for a place, then reads back the stored review. An invalid
 * rating returns InvalidRating before any repository call. Only OFFLINE and SERVICE failures are
 * tolerated, and only when the stored review already matches.
 */
package app.catalog

import app.hotel.cache.ReviewRepository
import app.messaging.ReviewWarning
import app.messaging.ErrorKind

/**
 * Сохраняет оценку и текст отзыва о месте и возвращает сохранённый отзыв.
 */
internal class ReviewFetcher(
    val reviews: ReviewRepository,
) {

    suspend operator fun invoke(
        placeId: Int,
        rating: Int,
        text: String,
    ): Any {
        if (!rating.isValidRating()) return InvalidRating
        val normalizedRating = rating.ratingOf()
        val normalizedText = text.ratingKey()

        try {
            reviews.submitReview(placeId, normalizedRating, normalizedText)
        } catch (warning: ReviewWarning) {
            // Failures of any other kind are rethrown at once.
            if (warning.kind !in setOf(ErrorKind.OFFLINE, ErrorKind.SERVICE)) throw warning
            // Without a connection the review counts as saved only if the stored one matches it.
            val cached = try {
                reviews.fetchFirstReview(placeId)
            } catch (ignored: ReviewWarning) {
                // If the read also fails, the original submit warning is rethrown, not the read
                // error.
                throw warning
            }
            if (cached != null && cached.rating == normalizedRating && cached.text == normalizedText) {
                return LoadedReview(cached)
            } else {
                throw warning
            }
        }

        // After a successful submit, a failed read-back still counts as success and returns
        // LoadedReview(null).
        val review = try {
            reviews.fetchFirstReview(placeId)
        } catch (ignored: ReviewWarning) {
            null
        }
        return LoadedReview(review)
    }
}
