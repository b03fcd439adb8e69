/*
 * Groups a catalog's open places for the room selection list (BookingTextFormatter
 * .buildSharingItems). secondary holds the names of the metro stations the places stand near, the
 * choices the list offers. filterCatalog keeps the places near any chosen station (every place when
 * none is chosen), makes a Center of each (bookable room count, lowest price, small photos, open
 * parking, a map position), splits them into own and partner places and groups each side under its
 * metro area (MetroCatalog's groups, matched by place id), with the places of no area last.
 */
package app.grouping

import app.catalog.Center
import app.catalog.Group
import app.geo.Catalog
import app.geo.MetroCatalog
import app.geo.Place
import app.geo.PlaceGroup

class CatalogGrouping(private val catalog: Catalog) {
    /** The station names of all open places, each once. */
    val secondary: Set<String> = catalog.openPlaces.flatMapTo(LinkedHashSet()) { place -> place.metro.map { it.name } }

    /** The places near the selected stations: their number, and the own and partner groups. */
    fun filterCatalog(selected: Set<String>): Filtered {
        val places = catalog.openPlaces.filter { place ->
            selected.isEmpty() || place.metro.any { it.name in selected }
        }
        val centers = places.map { toCenter(it) }
        return Filtered(
            count = centers.size,
            own = group(centers.filter { it.qualified }),
            partner = group(centers.filter { !it.qualified }),
        )
    }

    fun toCenter(place: Place) = Center(
        place = place,
        qualified = !place.isPartner,
        roomCount = catalog.getBookableRooms(place.id).size,
        price = catalog.getLowestPrice(place.id),
        photos = place.photos.mapTo(ArrayList()) { it.small },
        hasParking = catalog.hasOpenParking(place.id),
        isOnMap = place.location != null,
    )

    // Areas keep MetroCatalog's order; an area without places gives no group.
    private fun group(centers: List<Center>): List<Group> {
        val areas: List<PlaceGroup> = MetroCatalog.stations
        val byArea = centers.groupBy { center -> areas.firstOrNull { center.place.id in it.placeIds } }
        val groups = areas.mapNotNull { area -> byArea[area]?.let { Group(area, ArrayList(it)) } }
        val rest = byArea[null]
        return if (rest != null) groups + Group(null, ArrayList(rest)) else groups
    }

    /** The result of filterCatalog: the number of places, then the own and partner groups. */
    class Filtered(val count: Int, val own: List<Group>, val partner: List<Group>)
}
