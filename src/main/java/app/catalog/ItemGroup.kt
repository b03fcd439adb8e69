/*
 * A group of catalogue items as the sorting code reads it (SortKeyComparator kind 13 orders
 * (key, group) pairs by it): its title and its position among the groups.
 */
package app.catalog

data class ItemGroup(
    val title: String,
    val order: Int,
)
