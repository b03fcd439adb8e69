/*
 * Builds success-screen data from the paid reservation. It loads the booking and keeps it only if
 * it matches the reservation number and this room and is not cancelled. It then always loads the
 * route, which gets the booking details only while they are active at the current time.
 */
package app.booking8

import api.ApiException
import app.booking7.BookingLoader
import app.catalog.CenterLoader
import equipment.EquipmentId
import app.geo.Place
import app.geo.Room
import app.payment.PaidReservation

/**
 * Собирает данные экрана успеха. Сначала загружает бронирование по оплате и проверяет, что оно то самое,
 * для этого места и не отменено; затем загружает маршрут, передавая ему детали брони, только если она
 * активна сейчас. [ApiException] при загрузке бронирования не роняет экран — бронирование просто не показывается.
 */
class VisitResolver internal constructor(
    private val bookings: BookingLoader,
    private val wayIn: CenterLoader,
) {
    suspend fun resolveVisit(
        paid: PaidReservation,
        place: Room,
        target: Place,
        fresh: Boolean,
        equipmentId: EquipmentId?,
    ): Visit {
        // Бронирование загружаем только для свежей оплаты с положительным номером брони
        val reservationIdRaw = paid.id?.takeIf { fresh && it > 0 }
        // Any failed step leaves null: no id, an ApiException (the loader's answer for an error),
        // or a mismatch. For reservation 42, the details survive only if bookingId equals "42".
        val details = reservationIdRaw?.let { id ->
            try {
                bookings.fetchBooking(id)
            } catch (e: ApiException) {
                null
            }
        }
            ?.details
            ?.takeIf { d ->
                d.booking.bookingId == reservationIdRaw.toString() &&
                    d.booking.roomId == place.id &&
                    !d.booking.cancelled
            }
        // Маршруту передаём детали, только если бронь активна сейчас
        val activeDetails = details?.takeIf { d ->
            d.booking.isActiveAt(System.currentTimeMillis())
        }
        val wayIn = wayIn.loadPlaces(target, place, activeDetails, fresh, equipmentId)
        // Visit keeps a matching booking even when it is not active now; only the route loses the
        // details.
        return Visit(details?.booking, wayIn)
    }
}
