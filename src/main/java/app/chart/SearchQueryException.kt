/*
 * Thrown by SearchQuery validation, carrying the reason the query is incomplete.
 */
package app.chart

class SearchQueryException(val reason: SearchErrorCode) : Exception(reason.name)
