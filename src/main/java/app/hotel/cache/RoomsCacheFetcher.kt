/*
 * Loads the rooms data through loadHotel and parses it with parseSubwayInfo; a null load gives
 * null.
 */
package app.hotel.cache

class RoomsCacheFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
) {
    suspend operator fun invoke(): Any? =
        cache
            .loadHotel("rooms", hotelId, equipmentId)
            ?.let { cache.parseSubwayInfo(it) }
}
