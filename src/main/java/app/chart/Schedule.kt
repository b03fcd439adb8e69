/*
 * Catalog item for a partly known slot; day, start and duration may be null.
 */
package app.chart

data class Schedule(
    val day: Long?, val startMinute: Int?, val durationMinutes: Int?, val persons: Int
) : CatalogItem
