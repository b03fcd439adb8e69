/*
 * Groups list rows under an optional title as one section.
 */
package app.items

data class SearchFilterSection(val title: String?, val rows: List<ListItem>)
