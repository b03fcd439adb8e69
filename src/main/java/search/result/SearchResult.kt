/*
 * What a search ends in: Found with the matches, Incomplete for an invalid query, or Failed.
 * Screen is the name the result classes and SearchEngine use for it.
 */
package search.result

sealed interface SearchResult

typealias Screen = SearchResult
