/*
 * Available filter groups and the tag (amenity) names, both defaulting to empty lists.
 */
package app.chart

data class SearchFilterCatalog(
    val groups: List<SearchFilter> = listOf(),
    val tags: List<NamedId> = listOf(),
)
