/*
 * Result screen that holds the validated query with direct and nearby matches, and re-sorts the
 * direct list by a chosen rule. Sorting returns a new copy and leaves this instance unchanged.
 */
package search.result

import app.chart.PointComparator
import app.chart.SearchMatch
import app.chart.SearchQuery
import app.chart.SearchSort
import app.geo.GeoPoint

data class Found(
    val query: SearchQuery,
    val direct: List<SearchMatch>,
    val nearby: List<SearchMatch>
) : Screen {

    // sorts only the direct matches; nearby ones keep their order
    fun sorted(criteria: SearchSort, origin: GeoPoint?): Found {
        // PointComparator(0) is applied first, so the chosen rule only orders matches it treats as
        // equal.
        val cmp = PointComparator(0).then(
            when (criteria) {
                // The server's order: sortedWith is stable, so equal matches keep it.
                SearchSort.DEFAULT      -> Comparator<SearchMatch> { _, _ -> 0 }
                SearchSort.RELEVANCE    -> compareByDescending<SearchMatch> { it.result.weight }
                // Ordered by great-circle distance from the origin argument to each match's
                // place; places without coordinates (or no origin) come last.
                SearchSort.NEAR_ME      -> compareBy(nullsLast()) { GeoDistance.haversineMeters(origin, it.place.location) }
                SearchSort.PRICE_LOW    -> PointComparator(2)
                SearchSort.PRICE_HIGH   -> PointComparator(2).reversed()
                // Higher ratings come first; equal ratings are ordered by the shorter walk.
                SearchSort.RATING       -> compareByDescending<SearchMatch> { it.room.averageRating }.then(PointComparator(1))
                SearchSort.REVIEWS      -> compareByDescending { it.room.ratingsCount }
                SearchSort.AREA_SMALL   -> compareBy(nullsLast()) { it.room.area }
                SearchSort.AREA_LARGE   -> compareByDescending { it.room.area }
                SearchSort.NAME         -> compareBy { it.room.name }
            }
        )
        // The query and the nearby list carry over unchanged.
        return copy(direct = direct.sortedWith(cmp))
    }
}
