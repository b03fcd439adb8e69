/*
 * Loads places and, when asked, rooms at the same time as two async children of the given scope,
 * then returns both as a pair.
 */
package app.hotel.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class RoomsAndPlacesFetcher(
    private val roomsHotelId: Int?,
    private val cache: HotelInfoCache,
    private val hotelId: Int,
    private val equipmentId: EquipmentId,
    private val includeHidden: Boolean,
) {
    suspend operator fun invoke(scope: CoroutineScope): Pair<HotelDetails?, HotelDetails?> {
        val placeDeferred = scope.async { PlacesFilteredFetcher(cache, hotelId, equipmentId, includeHidden)() }
        // Rooms are only loaded when an id for them is given.
        val roomDeferred =
            roomsHotelId?.let { roomsId ->
                scope.async { RoomsFilteredFetcher(cache, roomsId, equipmentId, includeHidden)() }
            }
        // Places are awaited first, and an exception in either child is rethrown from its await;
        // rooms use roomsHotelId rather than hotelId.
        val places = placeDeferred.await()
        return (places to roomDeferred?.await())
    }
}
