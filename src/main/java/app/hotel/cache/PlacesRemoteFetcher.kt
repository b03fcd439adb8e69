/*
 * Gets the places data through fetchData rather than loadHotel and parses it with
 * parseHotelDetails; a null result stays null.
 */
package app.hotel.cache

import app.geo.Place

class PlacesRemoteFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
) {
    suspend operator fun invoke(): Place? =
        cache
            .fetchData(
                "places",
                hotelId,
                equipmentId,
            )?.let { cache.parseHotelDetails(it) }
}
