/*
 * Bundles visit info: an optional route, parking and photo lists, Wi-Fi access and an instability
 * flag.
 */
package app.geo

data class VisitDetails(
    val route: String?,
    val parking: List<PlaceParking>,
    val wifi: WiFiAccess?,
    val isWifiUnstable: Boolean,
    val photos: List<PlacePhoto>
)
