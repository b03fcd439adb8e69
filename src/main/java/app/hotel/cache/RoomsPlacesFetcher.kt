/*
 * Loads rooms and then places for a hotel one after the other, reading the scope value before and
 * after so a result from an old scope can be dropped.
 */
package app.hotel.cache

import app.geo.Place
import app.geo.Room
import app.api2.FormatException

class RoomsPlacesFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
) {
    suspend operator fun invoke(): Pair<Room, Place>? {
        val currGroupEpoch = cache.currentScope.invoke()
        try {
            val rooms = cache.fetchFromApi("rooms", hotelId, equipmentId, currGroupEpoch) ?: return null
            val chain = cache.parseSubwayInfo(rooms)
            // Places are fetched for the hotel id parsed from the rooms, not the given hotelId; a
            // null from either fetch or a FormatException gives null.
            val places = cache.fetchFromApi("places", chain.placeId, equipmentId, currGroupEpoch) ?: return null
            val root = cache.parseHotelDetails(places)
            val propTarget = cache.currentScope.invoke()
            // The result is dropped when the scope changed while loading.
            return if (currGroupEpoch == propTarget) chain to root else null
        } catch (_: FormatException) {
            return null
        }
    }
}
