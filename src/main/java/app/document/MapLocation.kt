package app.document

import app.geo.GeoPoint

/**
 * A named map location with its address and coordinates.
 */
data class MapLocation(
    val id: Int,
    val name: String,
    val address: String,
    val point: GeoPoint,
)
