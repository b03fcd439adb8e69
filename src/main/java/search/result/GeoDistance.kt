/*
 * Great-circle distance between two coordinates by the haversine formula, in metres; Found.sorted
 * orders the matches by it from the user's position.
 */
package search.result

import app.geo.GeoPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GeoDistance {
    /** Mean Earth radius in metres. */
    private const val EARTH_RADIUS_M = 6_371_008.8

    /** Null when either point is missing. */
    fun haversineMeters(from: GeoPoint?, to: GeoPoint?): Double? {
        from ?: return null
        to ?: return null
        val dLat = Math.toRadians(to.latitude - from.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude)) * sin(dLon / 2) * sin(dLon / 2)
        // Clamped so that rounding cannot push asin out of its domain.
        return 2 * EARTH_RADIUS_M * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }
}
