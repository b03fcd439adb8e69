/*
 * A metro station with its lines and an optional walk time string.
 */
package app.geo

data class MetroStation(
    val name: String,
    val lines: List<MetroLine>,
    val walkTime: String?
)
