/*
 * One option of a search filter group, known by id.
 */
package app.mapdata

data class FilterOption(val id: Int, val title: String)
