/*
 * The markers of one place on the map, drawn together at its location.
 */
package app.mapmodel

import app.geo.GeoPoint

data class PlaceCluster(val id: Int, val name: String, val location: GeoPoint, val markers: List<Any?>)
