/*
 * The views of the photo row's title panel that FunctionReferenceDispatcher kind 18 fills: title,
 * subtitle, message, spinner, photo area with its favourite button and page indicator, route
 * line, actions and the menu the links are inflated into.
 */
package app.update

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class PhotoRowBinding(
    val root: View,
    val title: TextView,
    val subtitle: TextView,
    val message: TextView,
    val progress: ProgressBar,
    val photos: View,
    val favoriteButton: ImageButton,
    val pageIndicator: View,
    val route: TextView,
    val actions: View,
    val menu: LinearLayout,
)

// The room's two text lines on its title panel: a headline and details; either may be null.
data class RoomTexts(val headline: String?, val details: String?)

// Formats a room's headline (its place's name and address) and details (its subtitle).
class RoomFormatter {
    fun format(catalog: app.geo.Catalog, room: app.geo.Room): RoomTexts {
        val place = catalog.getPlaceById(room.placeId)
        val headline = place?.let { listOfNotNull(it.name, it.address).filter { s -> s.isNotBlank() }.joinToString(", ") }
        val details = room.subtitle ?: room.localName
        return RoomTexts(headline?.takeIf { it.isNotBlank() }, details)
    }
}

// Turns a route into the text of the route line: the title, address and address details; on the
// way-in page (withSteps) the way in's written routes (the route's steps), parking and Wi-Fi follow
// them, the Wi-Fi line made from its networks' names by wifiLine (PhotoRowPresenter gives its label).
class RouteRenderer(private val withSteps: Boolean = false, private val wifiLine: (String) -> String = { it }) {
    fun render(route: Q0.PlaceRoute, detailed: Boolean): CharSequence? {
        val lines = if (detailed) {
            listOfNotNull(route.title, route.address, route.addressDetails)
        } else {
            listOfNotNull(route.address, route.addressDetails)
        }
        val steps = if (withSteps) route.steps.mapNotNull { (it as? app.bookings.dto.Route)?.path } + route.parking +
            listOfNotNull(route.wifi?.takeIf { it.isNotEmpty() }?.let { wifiLine(it) }) else emptyList()
        return (lines + steps).filter { it.isNotBlank() }.joinToString("\n").takeIf { it.isNotEmpty() }
    }
}

// Shows a rendered route in the route line; null clears it. A shown route opens onOpen on a tap
// (the maps chooser, whose menu link the page leaves out while the route shows).
class RouteView(private val view: TextView) {
    var onOpen: (() -> Unit)? = null

    fun bind(text: CharSequence?) {
        view.text = text
        val open = onOpen?.takeIf { text != null }
        if (open != null) view.setOnClickListener { open() } else view.setOnClickListener(null)
    }
}
