/*
 * Stations grouped under one shared time string.
 */
package app.geo

data class WalkGroup(
    val time: String,
    val stations: List<StationPresentation>
)
