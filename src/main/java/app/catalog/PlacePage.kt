/*
 * Bundles everything a center page shows; PageLoader builds it and compares successive copies by
 * value to skip repeated renders.
 */
package app.catalog

import app.booking4.EquipmentPrice
import app.geo.MetroHint
import app.geo.Place
import app.geo.PlaceDetails
import app.geo.Room
import app.geo.WayIn

data class PlacePage(
    val place: Place,
    val details: PlaceDetails?,
    val metro: List<MetroHint>,
    val wayIn: WayIn,
    val rooms: List<Room>,
    val equipment: List<EquipmentPrice>,
    val parkingAvailable: Boolean,
)
