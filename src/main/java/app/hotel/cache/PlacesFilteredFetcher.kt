/*
 * Loads the places data through loadHotel and passes it with includeHidden to parseCommonInfo; a
 * null load gives null.
 */
package app.hotel.cache

class PlacesFilteredFetcher(
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
    private val includeHidden: Boolean,
) {
    suspend operator fun invoke(): HotelDetails? =
        cache
            .loadHotel("places", hotelId, equipmentId)
            ?.let { cache.parseCommonInfo(it, includeHidden) }
}
