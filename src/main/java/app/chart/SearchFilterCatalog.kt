/*
 * Available filters and station names, both defaulting to empty lists.
 */
package app.chart

data class SearchFilterCatalog(
    val filters: List<SearchFilter> = listOf(),
    val stations: List<NamedId> = listOf(),
)
