/*
 * Gathers geo places under one station and category, keeping the station IDs.
 */
package app.geo

data class Group(
    val key: String,
    val station: String,
    val stationEnglish: String,
    val places: List<GeoPlace>,
    val category: String,
    val stationIDs: List<Int>,
)
