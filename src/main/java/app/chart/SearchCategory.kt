/*
 * Search category holding display text, optional image, person count and preset filters.
 */
package app.chart

data class SearchCategory(
    val key: String,
    val title: String,
    val description: String?,
    val image: String?,
    val persons: Int,
    val filters: FilterMap,
    val highlight: Highlight?,
)
