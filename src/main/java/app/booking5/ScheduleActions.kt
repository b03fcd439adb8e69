/*
 * The schedule tab's actions on BookingViewModel (ScheduleTabController, its grid adapter and the
 * day strip): each one rewrites the Page's ScheduleDraft (the first day shown, the span, the
 * focused room and the picked time range) or navigates to the screen the tab opens. Days are day
 * starts in epoch milliseconds; minutes count from the day start. The schedule itself loads here
 * too: while the route is SCHEDULE or PLACE_SCHEDULE, loadSchedule loads the route's room or
 * centre for the draft's days through ScheduleService and RouteRepository into Page.roomSchedule,
 * again whenever the page's refreshSchedule key changes (ScheduledRefresher).
 */
package app.booking5

import app.navigation.AppRoute
import app.navigation.AppScreen
import app.navigation.AppTab
import app.route.Center
import app.route.FavoriteRooms
import app.route.FavoriteSource
import app.route.Room
import app.cart.Cart
import app.domain.AppException
import app.domain.ErrorKind
import app.schedule.model.CellEdge
import app.schedule2.ScheduleDraft
import app.schedule2.ScheduleMode
import app.schedule2.SchedulePick
import app.schedule2.TimeRange
import common.DateUtils
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// A new pick lasts an hour; an edge moves in 30-minute steps and a pick never gets shorter than that.
private const val DEFAULT_PICK_MINUTES = 60
private const val MIN_PICK_MINUTES = 30

internal fun BookingViewModel.updateSchedule(change: (ScheduleDraft) -> ScheduleDraft) {
    stateFlow.update { page -> page.copy(schedule = change(page.schedule)) }
}

/** Shows the schedule from [day] on (the day strip's and the day calendar's choice). */
fun BookingViewModel.chooseScheduleDay(day: Long) = updateSchedule { it.copy(day = day) }

/** One day back, never before today's schedule start that roomSchedule allows. */
fun BookingViewModel.gotoPrevDay() {
    val earliest = state.value.roomSchedule?.earliestDay
    updateSchedule { draft ->
        val day = DateUtils.addDays(-1, draft.day)
        if (earliest != null && day < earliest) draft else draft.copy(day = day)
    }
}

/** One day forward. */
fun BookingViewModel.gotoNextDay() = updateSchedule { it.copy(day = DateUtils.addDays(1, it.day)) }

/** Shows [mode]'s number of days; a pick made for another span is dropped. */
fun BookingViewModel.selectMode(mode: ScheduleMode) = updateSchedule { draft ->
    if (draft.span == mode) draft else draft.copy(span = mode, picked = null, linkedPick = false)
}

/** Focuses the schedule on one room's columns, or on all rooms again with null. */
fun BookingViewModel.selectRoom(roomId: Int?) = updateSchedule { it.copy(focusedRoomID = roomId) }

/** Picks [start] to [end] (minutes) in [roomId] on [day]. */
fun BookingViewModel.selectSlot(roomId: Int, day: Long, start: Int, end: Int) = updateSchedule {
    it.copy(picked = SchedulePick(roomId, day, TimeRange(start, end)))
}

/**
 * Picks a time starting at [minute] (the schedule-time list, EventQueue 14) in the picked or
 * focused room on the schedule's day; nothing happens while no room is picked or focused.
 */
fun BookingViewModel.selectSlot(minute: Int) {
    val draft = state.value.schedule
    val room = draft.picked?.roomID ?: draft.focusedRoomID ?: return
    placePick(room, draft.picked?.day ?: draft.day, minute)
}

/**
 * Places the pick at [minute] in [roomId] on [day]: an existing pick keeps its length, a new one
 * lasts an hour.
 */
fun BookingViewModel.placePick(roomId: Int, day: Long, minute: Int) = updateSchedule { draft ->
    val length = draft.picked?.range?.minutes ?: DEFAULT_PICK_MINUTES
    draft.copy(picked = SchedulePick(roomId, day, TimeRange(minute, minute + length)))
}

/**
 * Moves one edge of the pick in [roomId] on [day] to [minute]; a move that would leave less than
 * 30 minutes, or a pick elsewhere, changes nothing.
 */
fun BookingViewModel.movePickEdge(roomId: Int, day: Long, edge: CellEdge, minute: Int) = updateSchedule { draft ->
    val pick = draft.picked
    if (pick == null || pick.roomID != roomId || pick.day != day) return@updateSchedule draft
    val range = when (edge) {
        CellEdge.START -> TimeRange(minute, pick.range.end)
        CellEdge.END -> TimeRange(pick.range.start, minute)
    }
    if (range.minutes < MIN_PICK_MINUTES) draft else draft.copy(picked = pick.copy(range = range))
}

/** Drops the pick. */
fun BookingViewModel.clearPick() = updateSchedule { it.copy(picked = null, linkedPick = false) }

/** Opens the day calendar to choose the schedule's first day. */
fun BookingViewModel.showDatePicker() = navigate(AppRoute(AppScreen.DAY_CALENDAR), false)

/**
 * The schedule's book action: with a pick it goes to checkout, without one it opens the
 * schedule-time sheet to choose a time first.
 */
fun BookingViewModel.showAddBooking() =
    navigate(AppRoute(if (state.value.schedule.picked != null) AppScreen.CHECKOUT else AppScreen.SCHEDULE_TIME), false)

/**
 * The schedule shown for a room books that room from the list (its label on narrow screens): the
 * schedule-time sheet lists the free times of the room's schedule.
 */
@Suppress("UNUSED_PARAMETER")
fun BookingViewModel.preselectBooking(room: Room) = navigate(AppRoute(AppScreen.SCHEDULE_TIME), false)

/** The schedule shown for a centre offers its rooms to pick from. */
fun BookingViewModel.preselectRoom(center: Center) = navigate(AppRoute(AppScreen.ROOMS, placeID = center.id), false)

/** The key under which a tab's view state for [item] is kept in preferences. */
fun BookingViewModel.Companion.stateKey(tab: AppTab, item: FavoriteSource): String = tab.name + "." + when (item) {
    is Room -> "room." + item.id
    is Center -> "center." + item.id
    is FavoriteRooms -> "favorites"
    else -> item.javaClass.simpleName
}

/**
 * What the schedule on [this] page is shown for: the route's room (SCHEDULE), else its centre
 * (PLACE_SCHEDULE), or the favourite rooms (FAVORITES_SCHEDULE), as BookingHostFragment.showSchedule
 * builds it; null on any other route.
 */
fun Page.scheduleTarget(): FavoriteSource? {
    val route = navigation.currentDestination()
    // The favourites' schedule (FAVORITES_SCHEDULE) is shown for the saved favourite rooms.
    if (route.screen == AppScreen.FAVORITES_SCHEDULE) return FavoriteRooms(app.geo.Favorites(favorites.saved?.payload?.rooms?.ids.orEmpty()))
    if (route.screen != AppScreen.SCHEDULE && route.screen != AppScreen.PLACE_SCHEDULE) return null
    return route.roomID?.let { Room(it) } ?: route.placeID?.let { Center(it) }
}

/**
 * What the shown schedule depends on: its target, the draft's first day, span and focused room,
 * the sign-in, whether the catalog has loaded, and the bookings kept on the device. A change
 * loads the schedule again; null off the schedule screens.
 */
val Page.refreshSchedule: List<Any?>?
    get() {
        val target = scheduleTarget() ?: return null
        return listOf(target, schedule.day, schedule.span, schedule.focusedRoomID, signedIn, catalog != null, bookings)
    }

/**
 * Loads the schedule of the page's target for the draft's days and shows it: isScheduleUpdating
 * is set while the load runs, and roomSchedule is the ShownSchedule ScheduleService builds from
 * the loaded snapshot (RouteRepository.loadWithRetry, which falls back to cached days when the
 * server can't be reached), the bookings kept on the device and the stored cart. A failed load
 * shows the columns without busy data; a signed-out answer while signed in signs the user out. A
 * newer load cancels the one running; a result is dropped when the page has moved on to another
 * schedule key (whose own load is running), and kept when the page has left for a screen over the
 * schedule (the schedule-time sheet reads it). Nothing loads off the schedule screens or before
 * the catalog has loaded; a target the catalog can't book shows no columns.
 */
fun BookingViewModel.loadSchedule() {
    val page = state.value
    val target = page.scheduleTarget() ?: return
    val draft = page.schedule
    val request = scheduleService.buildQuery(target, draft, page.signedIn)
    if (request == null) {
        // A room or centre the loaded catalog can't book (closed, gone) has no columns to show.
        if (page.catalog != null) {
            scheduleJob?.cancel()
            stateFlow.update { it.copy(roomSchedule = scheduleService.buildShownSchedule(target, draft, page.bookings, Cart()), isScheduleUpdating = false) }
        }
        return
    }
    scheduleJob?.cancel()
    stateFlow.update { it.copy(isScheduleUpdating = true) }
    loadingParams = request
    scheduleJob = viewModelScope.launch {
        val snapshot = try {
            routeRepository.loadWithRetry(request, draft.day, draft.span)
        } catch (e: CancellationException) {
            throw e
        } catch (e: AppException) {
            if (e.kind == ErrorKind.SIGNED_OUT && state.value.signedIn) signOut()
            null
        }
        // The cart kept on the device: its slots show as in the cart.
        val cart = withContext(Dispatchers.IO) { container.preferenceStore.loadCart() }
        // Window changes queued while this load ran (ActionCollector) are merged into it, once.
        val merged = snapshot?.let { scheduleService.merge(target, it, pendingWindowGroups) }
        pendingWindowGroups.clear()
        val shown = scheduleService.buildShownSchedule(target, draft, page.bookings, cart, merged)
        stateFlow.update { current ->
            val key = current.refreshSchedule
            if (key == null || key == page.refreshSchedule) current.copy(roomSchedule = shown, isScheduleUpdating = false)
            else current
        }
    }
}

/** Loads the shown schedule again (a realtime change, a reconnection). */
fun BookingViewModel.reloadSchedule() = loadSchedule()


/** The schedule's draft once the catalogue of centres and rooms has loaded (PollingTask's venue). */
val Page.venue: ScheduleDraft? get() = schedule.takeIf { catalog != null }

/** The catalogue is loading (PollingTask leaves the schedule alone meanwhile). */
val Page.venueProcessing: Boolean get() = catalogLoading

/** The shown schedule's rooms: none shown yet, found, or none that the catalogue can book. */
val Page.parkingState: app.schedule2.LookupState
    get() = when {
        roomSchedule == null -> app.schedule2.LookupState.PENDING
        roomSchedule.columns.isEmpty() -> app.schedule2.LookupState.NOT_FOUND
        else -> app.schedule2.LookupState.FOUND
    }

/** The shown schedule and its snapshot, under PollingTask's name. */
val Page.availabilitySnapshot: app.schedule2.ShownSchedule? get() = roomSchedule

/** A load of the shown schedule is running. */
val Page.availabilityRefreshing: Boolean get() = isScheduleUpdating

/** Drops the missing or stale schedule by loading it anew (PollingTask). */
fun BookingViewModel.resetSchedule() = loadSchedule()

/** Loads [page]'s shown schedule again, [snapshot] being the one it shows now (PollingTask's 15 s refresh). */
@Suppress("UNUSED_PARAMETER")
fun BookingViewModel.refreshSchedule(page: Page, snapshot: app.route.ScheduleSnapshot) = loadSchedule()
