/*
 * The bookings service the application exposes (PrototypeApp.getSessionStore, through the
 * container's rankingLazy). It holds the container whose services its booking operations run on:
 * resolveBooking (re-entered by BillingContinuation) loads a booking (queryStatus,
 * ValidationContinuation) and builds its move form with buildState (PriceContinuation),
 * loadBookings (CancelContinuation) quotes its move, confirmBooking (AvailabilityContinuation)
 * makes it, loadAvailability (RefundContinuation) gives its draft's free time. The other
 * operations its continuations re-enter are not part of the build yet.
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
import app.helpers.AppHelpers
import app.messaging.TaggedHolder
import app.model.ScheduleWindow
import app.schedule2.TimeRange
import app.schedule3.ScheduleRepository
import app.schedule3.load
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

    /**
     * The free time of [form]'s draft (re-entered by RefundContinuation): the working hours of the
     * target room's place on the draft's day, less the room's other bookings that day as the place's
     * schedule gives them (GET /api/schedule, one day; the booking being moved doesn't count), in
     * minutes from the day start. A target room that is not among the form's options keeps the
     * form's availability.
     */
    suspend fun loadAvailability(form: BookingForm): Availability {
        val option = form.findOption() ?: return form.availability
        val day = form.draft.targetDay
        val schedule = ScheduleRepository(container.catalogRepository, container.mapCache, container.scheduleStore)
            .load(option.room.placeId, true, ScheduleWindow(day, 1), emptyList())
        var free = listOf(TimeRange(option.hours.openMinute, option.hours.closeMinute))
        for (taken in schedule.freeSlots + schedule.parkingSlots) {
            if (taken.roomId != option.room.id || taken.id == form.id || taken.end <= day || taken.start >= day + DAY) continue
            val from = if (taken.start <= day) 0 else AppHelpers.getMoscowMinuteOfDay(taken.start)
            val to = if (taken.end >= day + DAY) 24 * 60 else AppHelpers.getMoscowMinuteOfDay(taken.end)
            free = free.flatMap { range ->
                listOf(TimeRange(range.start, minOf(range.end, from)), TimeRange(maxOf(range.start, to), range.end))
                    .filter { it.end > it.start }
            }
        }
        return LoadedState(TaggedHolder(0, free))
    }

    /**
     * Submits [form] (SyncOrderCoroutine): its booking moved to the draft's target
     * (confirmBooking), the moved booking's id.
     */
    suspend fun submit(form: BookingForm): Long = confirmBooking(form, form.draft.target)

    /**
     * The move form of booking [bookingId] in the catalogue of [language] (PollLoader, with no
     * form in hand): resolveBooking.
     */
    suspend fun load(bookingId: Long, language: EquipmentId): ScreenState = resolveBooking(bookingId, language)

    /**
     * Submits [form] (PollLoader): its booking moved to the draft's target (submit), then Done with
     * that target. [language], the catalogue's, is not needed by the move.
     */
    suspend fun submit(form: BookingForm, language: EquipmentId): ScreenState {
        submit(form)
        return Done(form.draft.target)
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

    /**
     * Gives up the hold of [request], a move kept on the device for its payment (the booking, its
     * new target and the receipt paying it, as BookingStateLoader.getMove reads it back; re-entered
     * by QuoteContinuation): the stored move is cleared from the store (BookingStateLoader.clearMove,
     * on the store's background thread), so it is not finished later. null holds nothing.
     */
    suspend fun releaseHold(request: operations.ChangeHandler?) {
        request ?: return
        container.database.runInContext(app.persistence.PromoCodes.primaryPromo) {
            app.persistence.BookingStateLoader(container.database, request.bookingId).clearMove()
        }
    }

    /**
     * The cart of [form] (CartSyncCoroutine): what moving its booking to the draft's target costs
     * (loadBookings), as the form's quote. A refusal or a lost connection is ApiException2.
     */
    suspend fun loadCart(form: BookingForm): ResolveResult = Ready(loadBookings(form))

    /**
     * A request on the move form of booking [bookingId] in the catalogue of [language]
     * (re-entered by SubmitContinuation): with [submit], [input] (the form in hand) is submitted
     * (submit: its booking moved, then Done); otherwise, or with no form, the form is loaded
     * (load).
     */
    suspend fun processRequest(input: BookingForm?, bookingId: Long, language: EquipmentId, submit: Boolean): ScreenState =
        if (submit && input != null) submit(input, language) else load(bookingId, language)
}

private const val DAY = 86_400_000L
