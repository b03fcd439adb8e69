/*
 * Gets the rooms data through fetchData rather than loadHotel and parses it with parseSubwayInfo;
 * a null result stays null.
 */
package app.hotel.cache

import app.geo.Room

class RoomsRemoteFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
) {
    suspend operator fun invoke(): Room? =
        cache
            .fetchData(
                "rooms",
                hotelId,
                equipmentId,
            )?.let { cache.parseSubwayInfo(it) }
}
