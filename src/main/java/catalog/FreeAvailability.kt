/* The room page's loader (the container's freeAvailability, applySelection): the room's RoomPage in two passes, as PageLoader does the place's. */
package catalog

import app.catalog.RoomPage
import app.components.FactItemViewFactory
import app.equipment.EquipmentId
import app.geo.Catalog
import app.geo.Room
import app.geo.RoomDetails
import app.hotel.cache.HotelInfoCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class FreeAvailability(private val details: HotelInfoCache) {
    /**
     * First the page from the catalog and the place's stored details (detailsPending), then with the
     * room fetched again (GET /api/rooms?id=): its pricing and its way-in details, hidden ones only
     * signed in. A failed fetch keeps the first page's data. An unknown or closed room: no page.
     */
    suspend fun load(roomId: Int, catalog: Catalog, signedIn: Boolean, language: EquipmentId, onPage: (RoomPage) -> Any?) {
        val room = catalog.getRoomById(roomId) ?: return
        val place = catalog.getPlaceById(room.placeId) ?: return
        if (room.isClosed || place.isClosed) return
        val placeVisit = withContext(Dispatchers.IO) { details.fetchPlaceFromCache(place.id, language) }?.visit
        val neighbours = catalog.getBookableRooms(place.id).filter { it.id != room.id }.sortedWith(Room.COMPARATOR)
        // The catalog is the signed-in user's own when signed in, so its pricing is the personal one.
        val page = RoomPage(room, place, null, FactItemViewFactory.build(place, placeVisit, null, signedIn, null, emptyList()),
            neighbours, room.pricing, signedIn, true)
        onPage(page)
        // The room's way-in details and pricing from its fetched body; null when the fetch or its reading failed.
        val fetched = try {
            withContext(Dispatchers.IO) { details.fetchData("rooms", roomId, language) }
                ?.let { details.parseCommonInfo(it, signedIn) to details.parseSubwayInfo(it).pricing }
        } catch (e: IOException) {
            null
        }
        if (fetched == null) {
            onPage(page.copy(detailsPending = false))
            return
        }
        val (visit, pricing) = fetched
        onPage(page.copy(
            details = RoomDetails(null, emptyList(), null, emptyList(), null, visit),
            wayIn = FactItemViewFactory.build(place, placeVisit, visit, signedIn, null, emptyList()),
            pricing = pricing, detailsPending = false,
        ))
    }
}
