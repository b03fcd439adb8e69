/*
 * Key for updateList: equal requests are skipped unless a reload is forced.
 */
package review

import app.geo.ReviewOrder

internal data class ListRequest(
    val room: Int,
    val signedIn: Boolean,
    val order: ReviewOrder
)
