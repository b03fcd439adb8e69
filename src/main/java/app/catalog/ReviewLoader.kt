/*
 * Reads the cached reviews of a place once and orders them with BookingUtils.splitReviews. It
 * takes the first review marked isOwn from the fetched list, not the ordered one.
 */
package app.catalog

import app.common.BookingUtils
import app.geo.ReviewOrder
import app.hotel.cache.ReviewRepository
import app.messaging.ReviewWarning

/**
 * Загружает отзывы места и находит среди них собственный отзыв пользователя.
 */
internal class ReviewLoader(private val reviews: ReviewRepository) {

    @Throws(ReviewWarning::class)
    suspend operator fun invoke(
        id: Int,
        order: ReviewOrder,
    ): Exempt {
        val fetched = reviews.getCachedReviews(id)
        val loaded = BookingUtils.splitReviews(fetched, order)

        val credited = fetched.firstOrNull { review ->
            review.isOwn
        }

        return Exempt(roomReviews = loaded, review = credited)
    }
}
