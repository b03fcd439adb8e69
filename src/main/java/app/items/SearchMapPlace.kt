/*
 * Pairs a map point and title with an id and untyped rooms.
 */
package app.items

import app.geo.GeoPoint

data class SearchMapPlace(
    val id: Int,
    val title: String,
    val point: GeoPoint,
    val rooms: List<Any>
)
