/*
 * The container's settingsService (AppContainer.settingsService, ComponentFactory kind 12): one
 * place or one room of the catalogue by id, in a language, as HotelInfoCache keeps them (its
 * "places" and "rooms" bodies: a stored body younger than 15 minutes, else GET /api/places or
 * /api/rooms with the id and language); null when the server has no such item.
 */
package app.container

import app.equipment.EquipmentId
import app.geo.Place
import app.geo.Room
import app.hotel.cache.HotelInfoCache

class SettingsService(private val hotelInfo: HotelInfoCache) {

    suspend fun loadPlace(placeId: Int, language: EquipmentId): Place? =
        hotelInfo.loadHotel("places", placeId, language)?.let(hotelInfo::parseHotelDetails)

    suspend fun loadRoom(roomId: Int, language: EquipmentId): Room? =
        hotelInfo.loadHotel("rooms", roomId, language)?.let(hotelInfo::parseSubwayInfo)
}
