/*
 * Turns a catalog config, a loaded schedule snapshot, bookings saved on the device and the cart
 * into columns, one per room and day, and checks whether a picked slot can still be booked. Each
 * public entry point first resolves the target against the config from configProvider. When the
 * config or the target is missing, it returns a neutral value. checkAvailability chains
 * buildQuery, a one-day load, buildShownSchedule and toBookingSlot. buildShownSchedule delegates
 * to prepareColumns, which calls prepareSlots for each column when a snapshot exists.
 */
package app.schedule2

import app.booking4.Booking
import app.booking5.DateFormatter
import app.booking5.SavedBooking
import app.booking5.Selection
import app.cart.Cart
import app.components.FactItemViewFactory
import app.geo.Catalog
import app.geo.Room
import app.geo.ScheduleType
import app.geo.TariffWindow
import app.geo.WorkingHours
import app.network.ErrorKind
import app.network.RouteException
import app.route.FavoriteRooms
import app.route.FavoriteSource
import app.route.OverlapSlot
import app.route.RouteRepository
import app.route.ScheduleColumn
import app.route.ScheduleLayout
import app.route.ScheduleRequest
import app.route.ScheduleSnapshot
import app.route.SeatState
import app.route.Room as RouteRoom
import app.schedule.model.DateWindow
import app.schedule.model.EventMap
import app.schedule.model.ItemKind
import app.schedule.model.ScheduleMode
import app.schedule.model.SlotChange
import app.schedule.model.SlotEntry
import app.schedule.model.SlotGroup
import app.schedule.model.TimeRange
import app.utils.rangeForSpan
import common.DateUtils
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Сборка отображаемого расписания из конфига, снимка расписания, сохранённых броней и корзины,
 * а также проверка выбранного слота.
 */
class ScheduleService(
    private val scheduleClient: RouteRepository,
    private val configProvider: () -> Catalog?,
) {
    /**
     * Применить локальные правки к интервалам снимка.
     * Без конфига или без ресурсов для цели снимок возвращается без изменений.
     */
    fun applyChanges(
        target: FavoriteSource,
        snapshot: ScheduleSnapshot,
        changes: ArrayList<SlotChange>,
    ): ScheduleSnapshot {
        // The config is read through the provider on every call, so a config change only affects
        // later calls.
        val config = configProvider() ?: return snapshot
        val resolved = RouteRepository.resolveTarget(target, config) ?: return snapshot
        val intervals = snapshot.intervals
        // Changes are applied only to the rooms the target resolves to, within the snapshot's
        // request window. The request and the other snapshot fields are kept as they are.
        val result = EventMap(intervals.blocked, intervals.booked)
            .applyTo(changes, resolved.rooms.map { it.id }.toSet(), snapshot.request.window)
        return snapshot.copy(intervals = intervals.copy(blocked = result.blocked, booked = result.booked))
    }

    /** Окно снимка ещё не закончилось, и снимок загружен достаточно недавно. */
    fun isFresh(snapshot: ScheduleSnapshot): Boolean {
        val now = System.currentTimeMillis()
        // Both conditions must hold: a window that ends at or before now counts as not fresh, even
        // if it was just loaded.
        return snapshot.request.window.end > now &&
            FactItemViewFactory.isWithinLoadWindow(snapshot.loadedAt, now)
    }

    /** Есть ли ресурс с таким id среди ресурсов цели в текущем конфиге. */
    fun hasBooking(target: FavoriteSource, roomId: Int): Boolean {
        val config = configProvider() ?: return false
        val resolved = RouteRepository.resolveTarget(target, config) ?: return false
        // Only room membership in the resolved target is checked; no booking data is consulted.
        return resolved.rooms.any { it.id == roomId }
    }

    /**
     * Загружает расписание на день выбора и проверяет, что выбранный слот по-прежнему можно забронировать.
     * [savedBookings] — брони, сохранённые на этом устройстве.
     */
    @Throws(RouteException::class)
    suspend fun checkAvailability(
        selection: Selection,
        savedBookings: List<SavedBooking>,
        signedIn: Boolean,
    ): Boolean {
        // A date that cannot be parsed yields false rather than an exception; only a stale load
        // below throws.
        val day = DateFormatter.parseDate(selection.date) ?: return false
        // The picked range is in minutes from the day start, so start 600 with 90 minutes gives
        // the range 600..690.
        val slot = ScheduleDraft(
            day = day,
            persons = selection.persons,
            picked = SchedulePick(
                selection.roomId,
                day,
                TimeRange(selection.start, selection.start + selection.minutes),
            ),
        )
        val target = RouteRoom(selection.roomId)
        val queryRequest = buildQuery(target, slot, signedIn) ?: return false
        // The query window is replaced by a one-day window on the selection day, whatever range
        // buildQuery derived from the draft span.
        val snapshot = scheduleClient.loadWithRetry(
            queryRequest.copy(window = DateWindow(day, 1)),
            day, ScheduleMode.DAY,
        )
        // A stale snapshot is reported as a connection failure, so availability is never judged
        // from stale data.
        if (snapshot.isStale) {
            throw RouteException(ErrorKind.NO_CONNECTION)
        }
        // An empty cart is passed so that the user's cart items do not count against the slot;
        // saved bookings are still merged into the busy intervals.
        val displayed = buildShownSchedule(target, slot, savedBookings, Cart(), snapshot)
        // Only whether a Selection could be built matters here; the Selection itself is discarded.
        return toBookingSlot(slot, displayed) != null
    }

    /**
     * Запрос расписания для цели: заведение из конфига, окно по дню и режиму черновика,
     * избранные ресурсы — если цель их содержит.
     */
    fun buildQuery(target: FavoriteSource, slot: ScheduleDraft, signedIn: Boolean): ScheduleRequest? {
        val config = configProvider() ?: return null
        val resolved = RouteRepository.resolveTarget(target, config) ?: return null
        // Favorite room ids go into the request only when the target is a FavoriteRooms; other
        // targets send an empty list.
        val favoriteRooms = if (target is FavoriteRooms) target.favorites.rooms.toList() else emptyList()
        // The request window comes from rangeForSpan on the draft's day and span.
        return ScheduleRequest(resolved.placeID, rangeForSpan(slot.day, slot.span), signedIn)
            .copy(favoriteRooms = favoriteRooms)
    }

    /**
     * Выбор черновика → выбор для бронирования.
     *
     * Возвращает null, если выбранного диапазона нет в показанной колонке, он недоступен
     * или число гостей не укладывается во вместимость ресурса.
     */
    fun toBookingSlot(draft: ScheduleDraft, shown: ShownSchedule): Selection? {
        val desired = draft.picked ?: return null
        // The column is found by exact room id and exact day-start millis, so desired.day must
        // equal the column's schedule time.
        val column = shown.getRoomSettings(desired.roomID, desired.day) ?: return null
        if (!column.isRangeAvailable(desired.range)) return null

        val config = configProvider() ?: return null
        val resource = config.getRoomById(desired.roomID) ?: return null
        // Вместимость не меньше 1
        val seats = (resource.capacity?.takeIf { it >= 1 } ?: 1)
            .coerceAtLeast(resource.effectiveCapacity)
        // Seats is the larger of capacity (null or below 1 becomes 1) and effectiveCapacity(). For
        // example, capacity 0 with an effective capacity of 4 gives 4, so 1 to 4 persons pass,
        // while 0 or 5 return null.
        if (draft.persons !in 1..seats) return null

        // The range start is in minutes from the day start: day D with start 600 gives D +
        // 36,000,000 ms.
        val startMillis = desired.range.start * 60_000L + desired.day
        val slot = ItemKind(
            desired.roomID,
            startMillis,
            desired.range.minutes,
            draft.persons,
        )
        return Selection.fromSlot(slot)
    }

    /**
     * Колонки расписания для [target] из конфига, снимка [snapshot], сохранённых броней и корзины.
     * Без снимка у колонок нет занятых интервалов.
     *
     * @param cartBookings брони, добавляемые к занятым, если снимок устарел у вошедшего пользователя.
     */
    fun buildShownSchedule(
        target: FavoriteSource,
        draft: ScheduleDraft,
        bookings: List<SavedBooking>,
        cart: Cart,
        snapshot: ScheduleSnapshot? = null,
        cartBookings: List<Booking> = emptyList(),
    ): ShownSchedule {
        val config = configProvider()
        // A missing config or an unresolved target gives no columns, but still a ShownSchedule
        // with today and the earliest day set.
        val resolved = config?.let { RouteRepository.resolveTarget(target, it) }
        val columns = if (resolved == null) emptyList()
        else prepareColumns(draft, bookings, cart, snapshot, cartBookings, resolved)
        val today = DateUtils.startOfDay(System.currentTimeMillis())
        // Листать можно не дальше чем на год назад
        val earliest = DateUtils.addDays(-365, today)
        // The snapshot is kept in the result, so callers can tell whether the columns carry busy
        // data.
        return ShownSchedule(columns, today, earliest, snapshot)
    }

    /**
     * Строит список колонок (по одной на ресурс и день) — основной рендер в [buildShownSchedule].
     */
    private fun prepareColumns(
        slot: ScheduleDraft,
        userBookings: List<SavedBooking>, cart: Cart,
        snapshot: ScheduleSnapshot?, cartBookings: List<Booking>,
        resolved: ScheduleLayout,
    ): List<ScheduleColumn> {
        // Сохранённые брони считаются занятыми интервалами
        var extras = userBookings.map { savedBooking ->
            val slot1 = savedBooking.selection.toTimeSlot()
            // Saved selections become entries without an id, unlike the active cart bookings added
            // below.
            SlotEntry(roomId = slot1.room, start = slot1.startMillis, end = slot1.startMillis + slot1.duration * 60_000L)
        }
        // Устаревший снимок у вошедшего пользователя дополняется активными бронями
        if (snapshot != null && snapshot.isStale && snapshot.request.signedIn) {
            val nowMs = System.currentTimeMillis()
            // Only bookings active at this moment are added, each carrying an id parsed from its
            // booking id.
            extras = extras + cartBookings
                .filter { it.isActiveAt(nowMs) }
                .mapNotNull { booking ->
                    SlotEntry(
                        roomId = booking.roomId ?: return@mapNotNull null, start = booking.start, end = booking.endMillis,
                        id = booking.bookingId.toLongOrNull(),
                    )
                }
        }

        // Вне дневного режима показывается только ресурс в фокусе
        val span = slot.span
        // In DAY mode all resolved rooms are kept. Otherwise only rooms whose id equals
        // focusedRoomID remain, and with no match no columns are produced.
        val config = if (span == ScheduleMode.DAY) resolved else {
            val slot = slot.focusedRoomID
            val filtered = resolved.rooms.filter { it.id == slot }
            resolved.withRooms(ArrayList(filtered))
        }

        val columns = mutableListOf<ScheduleColumn>()
        for (resource in config.rooms) {
            // Without a snapshot, each day of the span gets an empty SlotGroup, so columns still
            // exist but show no slots.
            val schedules = if (snapshot == null) {
                span.expand(slot.day).map { day ->
                    SlotGroup(slots = emptyList(), time = day)
                }
            } else {
                val placeHours = config.hours
                // A room's own hours are its place's, looked up by its placeId, and fall back to
                // the layout's hours.
                val ownHours = config.hoursByPlace[resource.placeId] ?: config.hours
                val nowMillis = System.currentTimeMillis()
                // The slot step comes from the snapshot's timings and depends on whether the room
                // is parking.
                val stepMinutes = with(snapshot.intervals.timings) {
                    if (resource.isParking) roomName else roomNr
                }
                // buildSlots gets the place's open and close minutes and the room's own hours
                // separately. Its busy orders are the snapshot bookings plus the extras.
                span.expand(slot.day).map { day ->
                    FactItemViewFactory.buildSlots(
                        roomId = resource.id,
                        day = day,
                        openingMinutes = placeHours.openMinute,
                        closingMinutes = placeHours.closeMinute,
                        schedule = snapshot.intervals.blocked,
                        orders = snapshot.intervals.booked + extras,
                        now = nowMillis,
                        cart = cart,
                        slotMinutes = stepMinutes,
                        workingHours = ownHours,
                    )
                }
            }
            for (dayCell in schedules) {
                val pricing = resource.pricing
                val placeHours = config.hours
                // A calendar is built for each day cell; its time zone decides which weekday a
                // day-start millis falls on.
                val calendar = GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"), Locale.ROOT).apply {
                    firstDayOfWeek = Calendar.MONDAY
                    minimalDaysInFirstWeek = 4
                }
                calendar.timeInMillis = dayCell.time
                // 0 — воскресенье
                val weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
                // Тарифы, действующие в этот день недели; без списка дней тариф действует всегда
                val collected = buildList {
                    // The dayNight tariff applies when it has no days list or the list contains
                    // weekDay. For example, days [1,2] on a Monday (weekDay 1) add a MORNING
                    // window over the tariff's own start and end minutes.
                    pricing.morning?.takeIf { it.days?.contains(weekDay) != false }?.let {
                        add(TariffWindow(ScheduleType.MORNING, it.startMinute, it.endMinute))
                    }
                    // A single DAILY window from place open to place close is added if any daily
                    // tariff applies, however many do.
                    if (pricing.daily.any { it.days?.contains(weekDay) != false }) {
                        add(TariffWindow(ScheduleType.DAILY, placeHours.openMinute, placeHours.closeMinute))
                    }
                }

                val slots = if (snapshot != null)
                    // Blocks are clipped to the place hours, not to the room's own hours used by
                    // buildSlots.
                    prepareSlots(snapshot, resource, dayCell, config.hours, extras, cart) else emptyList()
                columns += ScheduleColumn(
                    room     = resource,
                    schedule = dayCell,
                    tariffs  = collected,
                    blocks   = slots,
                )
            }
        }
        return columns
    }

    /**
     * Занятые интервалы ресурса в рабочие часы дня: чужие брони, свои брони и слоты из корзины,
     * отсортированные по началу.
     */
    private fun prepareSlots(
        snapshot: ScheduleSnapshot, room: Room,
        schedule: SlotGroup, hours: WorkingHours,
        extras: List<SlotEntry>, cart: Cart,
    ): List<OverlapSlot> {
        val day = schedule.time
        // Open and close are turned into millis: open minute 540 on day D gives D + 32,400,000.
        val open = day + hours.openMinute * 60_000L
        val close = day + hours.closeMinute * 60_000L
        // Подробности броней показываются только вошедшему и только по свежему снимку
        val disclose = snapshot.request.signedIn && !snapshot.isStale
        // Own intervals are snapshot bookings plus extras that overlap the working window. The
        // bounds are strict, so an interval ending exactly at open is excluded.
        val mine = (snapshot.intervals.booked + extras)
            .filter { it.roomId == room.id && it.start < close && open < it.end }
        // These start and end pairs identify blocked intervals that are the user's own, so they
        // are not drawn twice.
        val disclosed = mine.mapTo(HashSet()) { it.start to it.end }

        val slots = arrayListOf<OverlapSlot>()
        // Занятые интервалы, совпадающие со своими бронями, показываются как свои
        for (taken in snapshot.intervals.blocked) {
            if (taken.roomId != room.id || taken.start to taken.end in disclosed) continue
            // A blocked interval gets ids only when disclosure is allowed and it has both an id
            // and owner details. Then it is DISCLOSED; otherwise it is BUSY without ids.
            val link = taken.id?.takeIf { disclose && taken.owner != null }
            RouteRepository.addOverlapSlot(
                close, open, day, slots, taken.start, taken.end,
                if (link == null) SeatState.BUSY else SeatState.DISCLOSED,
                reservationId = link,
                details = if (link != null) taken.owner else null,
            )
        }
        for (yours in mine) {
            // Own intervals are always MINE; their ids are attached only when disclosure is
            // allowed.
            val link = yours.id.takeIf { disclose }
            RouteRepository.addOverlapSlot(close, open, day, slots, yours.start, yours.end,
                SeatState.MINE, reservationId = link, details = yours.takeIf { disclose }?.owner)
        }
        // Cart items are filtered only by room here; the day bounds go to addOverlapSlot together
        // with the item's interval.
        for (item in cart.items) {
            val slot = item.selection
            if (slot.room == room.id) {
                RouteRepository.addOverlapSlot(close, open, day, slots, slot.startMillis, slot.startMillis + slot.duration * 60_000L,
                    SeatState.IN_CART, null, null)
            }
        }
        // Sorting is needed because the three passes append slots grouped by kind, not in time
        // order.
        return slots.sortedWith(compareBy { it.startMinute })
    }

    // The schedule's loads, under the name AccountSyncCoroutine reaches them by.
    val routeRepository: RouteRepository get() = scheduleClient

    /** The request for [target] over [draft]'s days (buildQuery); null without a draft. */
    fun requestFor(target: FavoriteSource, draft: ScheduleDraft?, signedIn: Boolean): ScheduleRequest? =
        draft?.let { buildQuery(target, it, signedIn) }

    /** Whether [resourceKey] (a room id) is one of [target]'s rooms. */
    fun covers(target: FavoriteSource, resourceKey: Int?): Boolean = resourceKey != null && hasBooking(target, resourceKey)

    /**
     * [snapshot] with the changed window [groups] applied (applyChanges): a booked or held window
     * becomes a busy interval of its room, a free one is removed; a window without a room is left out.
     */
    fun merge(target: FavoriteSource, snapshot: ScheduleSnapshot, groups: Collection<app.windows.WindowGroup>): ScheduleSnapshot {
        val changes = ArrayList<SlotChange>()
        for (group in groups) for (window in group.windows) {
            val interval = SlotEntry(window.resourceKey ?: continue, window.start, window.end, window.bookingId)
            changes.add(if (group is app.windows.FreeGroup) SlotChange(interval, null) else SlotChange(null, interval))
        }
        return if (changes.isEmpty()) snapshot else applyChanges(target, snapshot, changes)
    }

    /** Whether [snapshot] may be shown again: it was loaded today (older data is never shown). */
    fun isReusable(snapshot: ScheduleSnapshot): Boolean =
        FactItemViewFactory.isSameDay(snapshot.loadedAt, System.currentTimeMillis())

    /**
     * The columns shown when no schedule could be loaded: [target]'s columns for [draft] without
     * busy data, with the saved [bookings] and the [cart] (as loadSchedule shows a failed load);
     * null without a draft.
     */
    fun buildPlaceholder(target: FavoriteSource, draft: ScheduleDraft?, bookings: List<SavedBooking>, cart: Cart?): ShownSchedule? =
        draft?.let { buildShownSchedule(target, it, bookings, cart ?: Cart()) }
}
