/*
 * Derives an id (the first place's, which names the cluster's map pin) and a point from a list of
 * places.
 */
package app.map

import app.geo.GeoPoint
import app.items.SearchMapPlace
import kotlin.jvm.internal.l_2

class PlaceBounds(
    val places: List<SearchMapPlace>,
) {
    /**
     * Calling first() throws NoSuchElementException when the list is empty.
     */
    val id = places.first().id
    val bounds = run {
        val base = places.first().point.longitude
        val east = base + places.map { l_2.b(it.point.longitude, base) }.sum() / places.size
        // Averages the latitudes of all places.
        val south = places.map { it.point.latitude }.sum() / places.size
        GeoPoint(south, l_2.b(east, 0.0))
    }
}
