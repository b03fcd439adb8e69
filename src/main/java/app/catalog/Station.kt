/*
 * Holds one metro station with its line colours and nearby centers.
 */
package app.catalog

data class Station(
    val key: String,
    val name: String?,
    val lineColors: List<String>,
    val centers: List<Center>,
)
