/*
 * Sort orders of the room search, in the order of the sort popup (FilterPanel.sortLabelRes labels
 * them by ordinal). DEFAULT is the server's order; NEAR_ME sorts by distance to the user; RELEVANCE
 * by the search's weight of each hit.
 */
package app.chart

enum class SearchSort {
    DEFAULT,
    NEAR_ME,
    PRICE_LOW,
    PRICE_HIGH,
    RATING,
    REVIEWS,
    AREA_SMALL,
    AREA_LARGE,
    RELEVANCE,
    NAME,
}

/** The name the filter panel and its handlers use. */
typealias SortOrder = SearchSort
