/*
 * A group of the search filter (a tag group) and its options, each known by id.
 */
package app.mapdata

data class FilterGroup(val id: Int, val title: String, val options: List<FilterOption>)
