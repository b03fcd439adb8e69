/*
 * Builds the center screen data. It fetches rooms and places from HotelInfoCache, then passes them
 * to FactItemViewFactory.build together with the booking code and photo routes.
 */
package app.catalog

import app.geo.Place
import app.geo.Room
import app.booking4.BookingDetails
import app.geo.VisitDetails
import app.messaging.EquipmentId
import app.components.FactItemViewFactory
import app.hotel.cache.HotelInfoCache

/**
 * Загружает сведения о месте и комнате и собирает из них данные экрана центра.
 */
internal class CenterLoader(private val details: HotelInfoCache) {

    suspend operator fun invoke(
        place: Place,
        room: Room?,
        booking: BookingDetails?,
        isAdmin: Boolean,
        equipmentId: EquipmentId?,
    ): VisitDetails {
        val id = place.id
        // Booking data is requested only for an admin whose uncancelled booking is for this room.
        // A null booking or null room turns it off.
        val withBooking = isAdmin && booking != null && room != null && booking.booking.place == room.id && !booking.booking.cancelled

        val (special, records) = details.fetchRoomsAndPlaces(room?.id, id, equipmentId, withBooking)

        val code = booking?.booking?.code
        val photos = booking?.photoRoutes ?: emptyList()
        return FactItemViewFactory.build(place, special, records, isAdmin, code, photos)
    }
}
