package app.catalog

import app.geo.Place
import common.Money

/**
 * Визуальная оболочка офиса в общей ленте и на карте.
 * Центр: название, время пешком, признак партнёра и число аудиторий (of its place).
 */
data class Center(
    val place: Place,
    val qualified: Boolean,
    val roomCount: Int,
    val price: Money?,
    val photos: ArrayList<String>,
    val hasParking: Boolean,
    val isOnMap: Boolean,
) {
    val id: Int get() = place.id
    val name: String get() = place.name
    val walkTime: String? get() = place.walkTime
    val isPartner: Boolean get() = place.isPartner
}
