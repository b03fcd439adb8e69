/*
 * Builds the route shown under a place's title panel (FunctionReferenceDispatcher kind 18) when no
 * cached route matches the page. The extra inputs (booking, location, way-in, steps) may be null or
 * empty; the route then holds the place's own address only. A way in adds its parking and Wi-Fi.
 */
package Q0

import app.geo.Place

// A place's route as the title panel shows it: the place's name and address lines.
data class PlaceRoute(
    val placeId: Int?,
    val title: String?,
    val address: String?,
    val addressDetails: String?,
    val signedIn: Boolean,
    val steps: List<Any?> = emptyList(),
    /** The way in's parking lines and Wi-Fi networks (WayIn.parkingLines, wifiNetworks), when a way in is given. */
    val parking: List<String> = emptyList(),
    val wifi: String? = null,
)

object RouteBuilder {
    @JvmStatic
    fun build(
        place: Place?,
        booking: Any?,
        location: Any?,
        signedIn: Boolean,
        wayIn: Any?,
        steps: List<Any?>,
    ): PlaceRoute = PlaceRoute(
        placeId = place?.id,
        title = place?.name,
        address = place?.address,
        addressDetails = place?.addressDetails,
        signedIn = signedIn,
        steps = steps,
        parking = (wayIn as? app.geo.WayIn)?.parkingLines.orEmpty(),
        wifi = (wayIn as? app.geo.WayIn)?.wifiNetworks,
    )
}
