/*
 * Editing state for the user's own review of a room, compared against the stored baseline.
 */
package review

import app.geo.Review
import app.review.ReviewWarning
import app.catalog.isValidRating

internal data class ReviewEditorState(
    val room: Int,
    val signedIn: Boolean,
    val loaded: Boolean,
    val baseline: Review?,
    val stars: Int,
    val text: String,
    val saving: Boolean,
    val failure: ReviewWarning?
) {
    // Savable only when the stars are valid and something differs from the stored review.
    val canSave: Boolean get() = loaded && signedIn && !saving &&
        stars.isValidRating() &&
        (baseline == null || stars != baseline.ratingStars || text != baseline.text)
}
