/*
 * Formats places for the place picker, the places-on-map list and the codes panel: picker rows
 * for the catalog, a place card, an error message and opening times ("9:00" from minute 540).
 */
package app.presenters

import android.content.Context
import app.coroutine.AppUtils
import app.geo.Catalog
import app.present.PlaceItem

class PlaceFormatter(val context: Context) {

    /** One picker row per open place, marked when its id is selected. */
    fun rows(catalog: Catalog, selectedIds: Collection<Int>): List<PlaceCard> =
        catalog.openPlaces.map { place ->
            placeCard(PlaceItem(place, catalog.roomsByPlaceId[place.id] ?: emptyList()), "place-" + place.id, place.id in selectedIds)
        }

    fun placeCard(item: PlaceItem, key: String, marked: Boolean): PlaceCard {
        val place = item.place
        val price = place.minPrice?.let { AppUtils.formatRubles(it.kopecks) }
        return PlaceCard(key, place.id, place.name, place.walkTime, place.shortAddress ?: place.address, price, marked)
    }

    /** The error's own message, or a generic one when it has none. */
    fun errorText(error: Throwable): String =
        error.message?.takeIf { it.isNotBlank() } ?: context.getString(2131690110)

    companion object {
        /** Minute of day as "H:mm". */
        @JvmStatic
        fun formatTime(minutes: Int): String = (minutes / 60).toString() + ":" + (minutes % 60).toString().padStart(2, '0')
    }
}
