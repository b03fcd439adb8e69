/*
 * Loads the places data through loadHotel and parses it with parseHotelDetails, returning null
 * when loadHotel gives none.
 */
package app.hotel.cache

import app.geo.Place

class PlacesCacheFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
) {
    suspend operator fun invoke(): Place? =
        cache
            .loadHotel("places", hotelId, equipmentId)
            ?.let { cache.parseHotelDetails(it) }
}
