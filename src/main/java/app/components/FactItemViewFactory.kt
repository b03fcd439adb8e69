/*
 * Small view and text helpers that several screens call under this name. parseDialNumber reads
 * typed text as a number to dial: spaces, dashes, dots and parentheses are dropped, an optional
 * leading + is kept, and the rest must be 1 to 15 digits (else null). applyColor gives a text the
 * colour of a "#RRGGBB"/"#AARRGGBB" value and leaves it unchanged when there is none. create
 * makes one fact of a facts row (a metro station's name on a room card) as a 15sp text. build
 * puts together the way in to a place (WayIn) for its page and the visit screen.
 */
package app.components

import android.content.Context
import android.widget.TextView
import app.booking4.AccessCode
import app.booking4.SearchTerm
import app.bookings.dto.Route
import app.geo.Place
import app.geo.VisitDetails
import app.geo.WayIn
import app.update.ViewUtils

object FactItemViewFactory {
    @JvmStatic
    fun parseDialNumber(text: String): String? {
        val compact = text.filterNot { it == ' ' || it == '-' || it == '.' || it == '(' || it == ')' }
        val digits = compact.removePrefix("+")
        if (digits.isEmpty() || digits.length > 15 || !digits.all { it in '0'..'9' }) return null
        return compact
    }

    @JvmStatic
    fun create(context: Context, text: String): TextView = ViewUtils.createText(context, text, 15f, 0, 24)

    /**
     * The way in to [place] (PageLoader, CenterLoader): its address; the routes, photos and
     * parking of the place's way-in details and then of the room's; the booking's photo routes
     * after the written routes; the intercom [code] when there is one, which needs a signed-in
     * user to be shown; and the Wi-Fi of the room, or of the place when the room has none.
     */
    @JvmStatic
    fun build(
        place: Place,
        placeVisit: VisitDetails?,
        roomVisit: VisitDetails?,
        signedIn: Boolean,
        code: AccessCode?,
        photos: List<SearchTerm>,
    ): WayIn {
        val visits = listOfNotNull(placeVisit, roomVisit)
        val wifiVisit = roomVisit?.takeIf { it.wifi != null } ?: placeVisit
        return WayIn(
            address = place.address,
            addressDetails = place.addressDetails,
            routes = visits.mapNotNull { visit -> visit.route?.let { Route(it) } } + photos.map { Route(it.path, it.subway) },
            photos = visits.flatMap { it.photos },
            intercom = listOfNotNull(code),
            intercomRequiresSignIn = !signedIn,
            parking = visits.flatMap { it.parking },
            wifi = wifiVisit?.wifi,
            wifiUnstable = wifiVisit?.isWifiUnstable == true,
        )
    }

    @JvmStatic
    fun applyColor(view: TextView, colorHex: String?) {
        ViewUtils.parseColor(colorHex)?.let { view.setTextColor(it.toInt()) }
    }
}
