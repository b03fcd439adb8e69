package app.catalog

import app.geo.Place
import common.Money

/**
 * Визуальная оболочка офиса в общей ленте и на карте.
 */
data class Center(
    val place: Place,
    val qualified: Boolean,
    val roomCount: Int,
    val price: Money?,
    val photos: ArrayList<String>,
    val hasParking: Boolean,
    val isOnMap: Boolean,
)
