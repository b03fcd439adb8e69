/*
 * Immutable search result for one room, with optional pricing, parking and timing fields and a
 * weight.
 */
package app.chart

import common.Money
import app.range.ComparableRange

data class SearchResult(
    val room: Int,
    val priceRange: ComparableRange<Money>?,
    val sum: Money?,
    val weight: Double,
    val nearbyStart: Long?,
    val parking: ExemptOption?,
    val freeUntil: Long?,
)
