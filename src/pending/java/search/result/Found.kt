/*
 * Result screen that holds the validated query with direct and nearby matches, and re-sorts the
 * direct list by a chosen rule. Sorting returns a new copy and leaves this instance unchanged.
 */
package search.result

import app.chart.CutoffRule
import app.chart.PointComparator
import app.chart.SearchMatch
import app.chart.SearchQuery
import app.geo.GeoPoint
import java.math.BigDecimal

data class Found(
    val query: SearchQuery,
    val direct: List<SearchMatch>,
    val nearby: List<SearchMatch>
) : Screen {

    // sorts only the direct matches; nearby ones keep their order
    fun sorted(sort: CutoffRule, anchor: GeoPoint): Found {
        val n = query.persons
        // PointComparator(0) is applied first, so the chosen rule only orders matches it treats as
        // equal.
        val cmp = PointComparator(0).then(
            when (sort) {
                CutoffRule.PRICE        -> compareBy<SearchMatch> { it.totalAmount.value }.then(compareBy { it.userRating })
                // The per-night price is divided by the person count, so 300 for 3 persons
                // compares as 100.
                CutoffRule.PRICE_PER_NIGHT -> compareBy<SearchMatch> { it.pricePerNight.value.divide(BigDecimal(n)) }
                CutoffRule.DISTANCE     -> compareBy { it.distanceMeters }
                // Higher ratings come first; equal ratings are ordered by the shorter distance.
                CutoffRule.USER_RATING  -> compareByDescending<SearchMatch> { it.userRating }.then(compareBy { it.distanceMeters })
                CutoffRule.BOARD        -> compareBy<SearchMatch> { it.boardRank }.thenBy { it.userRating }.thenBy { it.distanceMeters }
                CutoffRule.SERVICE   -> compareByDescending { it.stars }
                CutoffRule.ROOMS        -> compareByDescending { it.roomsOffered }
                CutoffRule.ALPHA        -> compareBy<SearchMatch> { it.hotelName }
                CutoffRule.BEACH        -> compareBy<SearchMatch> { it.beachLength }.thenBy { it.userRating }
                // Ordered by great-circle distance from the anchor argument to each match's
                // anchor.
                CutoffRule.CIRCLE       -> compareBy { GeoDistance.haversineMeters(anchor, it.anchor) }
            }
        )
        // The query and the nearby list carry over unchanged.
        return copy(direct = direct.sortedWith(cmp))
    }
}
