/*
 * Snapshot the view model publishes: draft, loading flag, results, sort origin.
 */
package app.search

import app.geo.GeoPoint
import search.result.SearchResult

internal data class SearchState(
    val draft: SearchDraft,
    val loading: Boolean = false,
    val response: SearchResult? = null,
    val origin: GeoPoint? = null
)
