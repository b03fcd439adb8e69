/*
 * A search the place list asks for: the query text (empty for a heading's link) and the category
 * to search in. A heading link's tap hands it to the list's category dispatch.
 */
package app.ui2

data class SearchRequestParcel(val query: String, val category: String)
