/*
 * The container's settingsService (AppContainer.settingsService, ComponentFactory kind 12): one
 * place or one room of the catalogue by id, in a language, as HotelInfoCache keeps them (its
 * "places" and "rooms" bodies: a stored body younger than 15 minutes, else GET /api/places or
 * /api/rooms with the id and language); null when the server has no such item. The loads run the
 * first commit's fetchers of that package (PlacesCacheFetcher, RoomsCacheFetcher).
 */
package app.container

import app.equipment.EquipmentId
import app.geo.Place
import app.geo.Room
import app.hotel.cache.HotelInfoCache
import app.hotel.cache.PlacesCacheFetcher
import app.hotel.cache.RoomsCacheFetcher

class SettingsService(private val hotelInfo: HotelInfoCache) {

    suspend fun loadPlace(placeId: Int, language: EquipmentId): Place? =
        PlacesCacheFetcher(hotelInfo, placeId, language)()

    suspend fun loadRoom(roomId: Int, language: EquipmentId): Room? =
        RoomsCacheFetcher(hotelInfo, roomId, language)() as Room?
}
