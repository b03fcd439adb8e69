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
)
