/*
 * The bookings service the application exposes (PrototypeApp.getSessionStore, through the
 * container's rankingLazy). It holds the container whose services its booking operations run on:
 * resolveBooking (re-entered by BillingContinuation) loads a booking (queryStatus,
 * ValidationContinuation) and builds its move form with buildState (PriceContinuation),
 * loadBookings (CancelContinuation) quotes its move, confirmBooking (AvailabilityContinuation)
 * makes it. The other operations its continuations re-enter are not part of the build yet.
 */
package app.booking7

import app.booking4.Booking
import app.booking4.BookingTarget
import app.booking4.MoveDraft
import app.booking4.MoveQuote
import app.bookings.dto.OrderApi
import app.container.AppContainer
import app.equipment.EquipmentId
import app.errors.ApiErrorKind
import app.errors.ApiException
import app.errors.ApiException2
import app.geo.Catalog
import app.geo.WorkingHours
import app.messaging.TaggedHolder
import app.schedule2.TimeRange
import common.DateUtils

class BookingRepository(val container: AppContainer) {

    /**
     * The move form (MOVE) of booking [bookingId] as the server has it: its options the rentable
     * rooms of the booking's place in the catalogue of [language], its free time the place's
     * booking hours; unquoted until its draft changes.
     */
    suspend fun resolveBooking(bookingId: Long, language: EquipmentId): BookingForm =
        buildState(bookingId, queryStatus(bookingId), language)

    /**
     * The move form of [booking] (booking [bookingId]) once it is in hand (re-entered by
     * PriceContinuation): the rentable rooms of its place in the catalogue of [language], its free
     * time the place's booking hours.
     */
    suspend fun buildState(bookingId: Long, booking: Booking, language: EquipmentId): BookingForm {
        val now = System.currentTimeMillis()
        val catalog = container.loadCatalog(language, false) as Catalog?
        val place = catalog?.getPlaceById(catalog.getRoomById(booking.roomId)?.placeId)
        val options = place?.let { p -> catalog.getRentableRooms(p.id).map { Option(it, p.name, p.bookingHours) } }.orEmpty()
        val hours = place?.bookingHours ?: WorkingHours.DEFAULT
        val free = LoadedState(TaggedHolder(0, listOf(TimeRange(hours.openMinute, hours.closeMinute))))
        val target = BookingTarget(booking)
        return BookingForm(bookingId, MoveDraft(target, target, now), DateUtils.startOfDay(now), options, free, ResolveConstants, false)
    }

    /**
     * Booking [bookingId] as the server has it now (BookingLoader: GET /api/schedule-item?id=;
     * offline, its saved copy while it is active).
     */
    suspend fun queryStatus(bookingId: Long): Booking = container.bookingLoader.value.fetchBooking(bookingId).details.booking

    /**
     * What moving [form]'s booking to its draft's target costs (POST /api/reserve-move-quote): a
     * refusal is REFUSED with the server's message, a lost connection or a bad reply STORAGE.
     */
    @Throws(ApiException2::class)
    suspend fun loadBookings(form: BookingForm): MoveQuote = refusing {
        OrderApi(container.catalogCache, 0).getMoveQuote(form.id, form.draft.target)
    }

    /**
     * Moves [form]'s booking to [target], the draft's target as last quoted (POST
     * /api/reserve-move): the moved booking's id. A refusal is REFUSED with the server's message,
     * a lost connection or a bad reply STORAGE (ApiException2).
     */
    suspend fun confirmBooking(form: BookingForm, target: BookingTarget): Long = refusing {
        OrderApi(container.catalogCache, 0).move(form.id, target)
    }

    private suspend fun <T> refusing(call: suspend () -> T): T = try {
        call()
    } catch (e: app.api2.ApiException) {
        throw ApiException2(ApiErrorKind.REFUSED, e.errorMessage)
    } catch (e: java.io.IOException) {
        throw ApiException2(ApiErrorKind.STORAGE)
    } catch (e: ApiException) {
        throw ApiException2(ApiErrorKind.STORAGE)
    }
}
