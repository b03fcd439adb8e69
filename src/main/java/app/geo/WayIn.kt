/*
 * Describes getting into a place: an address with optional details, routes, photos, intercom codes
 * with a sign-in flag, parking and Wi-Fi.
 */
package app.geo

import app.bookings.dto.Route
import app.booking4.AccessCode

data class WayIn(
    val address: String,
    val addressDetails: String?,
    val routes: List<Route>,
    val photos: List<PlacePhoto>,
    val intercom: List<AccessCode>,
    val intercomRequiresSignIn: Boolean,
    val parking: List<PlaceParking>,
    val wifi: WiFiAccess?,
    val wifiUnstable: Boolean
) {
    /** The parking lines ("title: description"), as the place panel and the way-in page list them. */
    val parkingLines: List<String> get() = parking.map { listOfNotNull(it.title, it.description).joinToString(": ") }

    /** The Wi-Fi networks' names joined by ", " (the place_wifi line's value); null without Wi-Fi. */
    val wifiNetworks: String? get() = wifi?.networks?.joinToString(", ") { it.name }
}
