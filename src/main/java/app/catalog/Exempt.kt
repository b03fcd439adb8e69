/*
 * What ReviewLoader gives the review screen: the room's reviews split into current and legacy
 * (RoomReviews), and the user's own review among them, if any.
 */
package app.catalog

import app.geo.Review
import app.geo.RoomReviews

data class Exempt(
    val roomReviews: RoomReviews,
    val review: Review?,
)
