/*
 * Loads the rooms data through loadHotel and passes it with includeHidden to parseCommonInfo; a
 * null load gives null.
 */
package app.hotel.cache

class RoomsFilteredFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
    private val includeHidden: Boolean,
) {
    suspend operator fun invoke(): HotelDetails? =
        cache
            .loadHotel("rooms", hotelId, equipmentId)
            ?.let { cache.parseCommonInfo(it, includeHidden) }
}
