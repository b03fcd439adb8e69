/*
 * Joins a search result with its room and place and the massage-table surcharge. Helpers turn a
 * match into integer keys, a fallback price, or a distance to a point.
 */
package app.chart

import app.geo.GeoPoint
import app.geo.Place
import app.geo.Room
import common.Money
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

data class SearchMatch(
    val result: SearchResult,
    val room: Room,
    val place: Place,
    val addsMassageTable: Boolean,
    val tableSurcharge: Money?,
) {
    companion object {
        fun parseLeadingPlaceNumber(match: SearchMatch): Int {
            // A missing walk time yields Int.MAX_VALUE. Only leading digits count, so "12 min"
            // gives 12, while "about 5" or a digit run too long for Int gives Int.MAX_VALUE.
            val raw = match.place.walkTime ?: return Int.MAX_VALUE
            val digits = raw.takeWhile { it.isDigit() }
            return digits.toIntOrNull() ?: Int.MAX_VALUE
        }

        fun getRoomLimitOrDefault(match: SearchMatch): Int {
            return match.room.searchOrder ?: 10000
        }

        fun resolveTableSurcharge(match: SearchMatch): Money {
            // Takes the first price present: the result's sum, then its range start, then the
            // start of the room's capacity price, else zero.
            return match.result.sum
                ?: match.result.priceRange?.start
                ?: match.room.priceForCapacity?.start
                ?: Money(0L)
        }
    }

    fun distanceMeters(point: GeoPoint?): Double? {
        // Null when either the place or the given point has no coordinates.
        val location = place.location ?: return null
        point ?: return null
        val dLat = Math.toRadians(location.latitude - point.latitude)
        val dLon = Math.toRadians(location.longitude - point.longitude)
        val lat1 = Math.toRadians(point.latitude)
        val lat2 = Math.toRadians(location.latitude)
        // h is the haversine term. It is clamped to [0, 1] before use so that rounding error
        // cannot push sqrt or asin out of their domain.
        val h = sin(dLat / 2) * sin(dLat / 2) +
                cos(lat1) * cos(lat2) * (sin(dLon / 2) * sin(dLon / 2))
        // Haversine distance; the factor is the mean Earth diameter in metres.
        return asin(sqrt(h.coerceIn(0.0, 1.0))) * 12_742_017.6
    }
}
