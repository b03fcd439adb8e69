/*
 * What is still free, as the catalogue shows it: a text such as "12 left" whose leading digits
 * are the count (SortKeyComparator kind 14 orders by that count).
 */
package app.geo

data class FreeAvailability(
    val value: String,
)
