/*
 * The room hits of one search request as SearchRepository returns them: the regular results
 * first, then the fuzzy (nearby) ones. SearchEngine reads them as rooms.
 */
package app.chart

data class Availability(val rooms: List<SearchResult>)
