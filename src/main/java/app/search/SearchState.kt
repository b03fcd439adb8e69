/*
 * Snapshot the view model publishes: draft, loading flag, results, sort origin.
 * Immutable snapshot of a search draft, loading flag, response and origin point.
 */
package app.search

import app.geo.GeoPoint
import search.result.SearchResult

data class SearchState(
    val draft: SearchDraft,
    val loading: Boolean = false,
    val response: SearchResult? = null,
    val origin: GeoPoint? = null,
    // Whether a location is known for the search (SnapshotCollector kind 0 sets it on reset).
    val hasLocation: Boolean = false
)
