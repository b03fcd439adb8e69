/*
 * One room's review list; content is null while loading or after failure, and own is set only when
 * signed in.
 */
package review

import app.geo.Review
import app.geo.ReviewOrder
import app.geo.RoomReviews
import app.review.ReviewWarning

data class ReviewListState(
    val room: Int,
    val signedIn: Boolean,
    val order: ReviewOrder,
    val content: RoomReviews? = null,
    val own: Review? = null,
    val failure: ReviewWarning? = null
)
