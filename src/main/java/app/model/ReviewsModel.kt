/*
 * Display state for the reviews list: current and outdated cards, a short preview, the sort order,
 * the count, and prompt, empty and error texts.
 */
package app.model

import app.geo.ReviewOrder

data class ReviewsModel(
    val current: List<ReviewCardModel> = emptyList(),
    val outdated: List<ReviewCardModel> = emptyList(),
    val preview: List<ReviewCardModel> = emptyList(),
    val order: ReviewOrder = ReviewOrder.NEWEST,
    val count: Int = 0,
    val showOutdated: String? = null,
    val all: String? = null,
    val own: ReviewCardModel? = null,
    val ownAction: String? = null,
    val loading: Boolean = false,
    val empty: String? = null,
    val error: String? = null,
)
