package app.model

import app.geo.GeoPoint

/**
 * Pairs a map center point with a geographic point and its opening hours text.
 */
data class PlaceMapRow(
    val center: Center,
    val point: GeoPoint,
    val hours: String,
)
