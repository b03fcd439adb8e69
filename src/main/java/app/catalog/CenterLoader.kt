/*
 * Builds the center screen data. It fetches rooms and places from HotelInfoCache, then passes them
 * to FactItemViewFactory.build together with the booking code and photo routes.
 */
package app.catalog

import app.geo.Place
import app.geo.Room
import app.booking4.BookingDetails
import app.geo.WayIn
import app.messaging.EquipmentId
import app.components.FactItemViewFactory
import app.hotel.cache.HotelInfoCache
import app.hotel.cache.RoomsAndPlacesFetcher
import kotlinx.coroutines.coroutineScope
import java.util.Locale

/**
 * Загружает сведения о месте и комнате и собирает из них данные экрана центра.
 */
class CenterLoader(private val details: HotelInfoCache) {

    suspend fun loadPlaces(
        place: Place,
        room: Room?,
        booking: BookingDetails?,
        isAdmin: Boolean,
        equipmentId: EquipmentId?,
    ): WayIn {
        val id = place.id
        // Booking data is requested only for an admin whose uncancelled booking is for this room.
        // A null booking or null room turns it off.
        val withBooking = isAdmin && booking != null && room != null && booking.booking.roomId == room.id && !booking.booking.cancelled

        // Without a language the interface's own is asked for.
        val language = equipmentId ?: EquipmentId.fromTag(Locale.getDefault().language)
        val (special, records) = coroutineScope { RoomsAndPlacesFetcher(room?.id, details, id, language, withBooking)(this) }

        val code = booking?.booking?.entranceCode
        val photos = booking?.photoRoutes ?: emptyList()
        return FactItemViewFactory.build(place, special, records, isAdmin, code, photos)
    }
}
