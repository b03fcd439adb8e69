/*
 * Orders search matches by one of the integer or price keys SearchMatch's companion derives from
 * a match: kind 0 by the room's search order (rooms the catalogue pins come first, unpinned ones
 * count as 10000), kind 1 by the walk time to the place, any other kind by the match's price.
 * Found.sorted applies kind 0 before the chosen sort.
 */
package app.chart

class PointComparator(private val kind: Int) : Comparator<SearchMatch> {
    override fun compare(a: SearchMatch, b: SearchMatch): Int =
        when (kind) {
            0 -> SearchMatch.getRoomLimitOrDefault(a).compareTo(SearchMatch.getRoomLimitOrDefault(b))
            1 -> SearchMatch.parseLeadingPlaceNumber(a).compareTo(SearchMatch.parseLeadingPlaceNumber(b))
            else -> SearchMatch.resolveTableSurcharge(a).compareTo(SearchMatch.resolveTableSurcharge(b))
        }
}
