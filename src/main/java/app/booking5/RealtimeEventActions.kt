/*
 * What ActionCollector (the realtime events' dispatch) calls on the view model and the page under
 * its names: the schedule's target and shown schedule, a request's range, showing a merged
 * snapshot, the home, bookings and account refreshes, the payment step to resume, and the lookup
 * that a LookupRequested starts (Lookup, LookupTask).
 */
package app.booking5

import androidx.lifecycle.viewModelScope
import app.route.FavoriteSource
import app.route.ScheduleRequest
import app.route.ScheduleSnapshot
import app.schedule2.ShownSchedule
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the schedule is shown for (scheduleTarget), under the first commit's name. */
fun Page.favoriteSource(): FavoriteSource? = scheduleTarget()

/** The schedule shown and the snapshot it was built from. */
val Page.shownSchedule: ShownSchedule? get() = roomSchedule

/** The days a schedule request covers. */
val ScheduleRequest.range: app.schedule.TimeWindow get() = window

/** Whether [window] overlaps these days (as ScheduleService applies changes inside a request's window). */
fun app.schedule.TimeWindow.contains(window: app.windows.TimeWindow): Boolean = window.start < end && window.end > start

/**
 * Shows [snapshot] as [page]'s schedule, built as loadSchedule builds it (the bookings kept on the
 * device and the stored cart); dropped when the page has moved on to another schedule.
 */
fun BookingViewModel.showTimeline(page: Page, snapshot: ScheduleSnapshot) {
    val target = page.scheduleTarget() ?: return
    viewModelScope.launch {
        val cart = withContext(Dispatchers.IO) { container.preferenceStore.loadCart() }
        val shown = scheduleService.buildShownSchedule(target, page.schedule, page.bookings, cart, snapshot)
        stateFlow.update { if (it.refreshSchedule == page.refreshSchedule) it.copy(roomSchedule = shown) else it }
    }
}

/** The home screen's facts load again (as the host fragment loads them on start). */
fun BookingViewModel.refreshHome() {
    viewModelScope.launch { ScheduleSyncCoroutine(this@refreshHome, BookingViewModel.selectedEquipment()).invoke(this) }
}

/** The coming bookings load again from the server. */
fun BookingViewModel.refreshBookings() {
    viewModelScope.launch { loadActiveBookings() }
}

/** The user's profile loads again ([accountId]: the account a realtime event named). */
@Suppress("UNUSED_PARAMETER")
fun BookingViewModel.syncAccount(accountId: Long? = null) = reloadProfile()

/**
 * Bookings whose schedule windows changed: the coming bookings load again, and so does the booking
 * shown when it is one of [changed]. [taken] are those booked or held, [booked] those booked.
 */
@Suppress("UNUSED_PARAMETER")
fun BookingViewModel.applyBookingChanges(changed: Set<Long>, taken: Set<Long>, booked: Set<Long>) {
    refreshBookings()
    val shown = state.value.navigation.currentDestination().serverBookingID
    if (shown != null && shown in changed) loadReservation(shown)
}

/** The payment session the page follows; its pending step is the payment's status while it is to be resumed. */
val Page.session: PageSession get() = PageSession(paymentStatus.takeIf { resumePayment })

class PageSession(private val step: PaymentStatus?) {
    fun details(): PaymentStep = PaymentStep(step)
}

data class PaymentStep(val pendingStep: PaymentStatus?)

/** The payment session's checks resume (its refresh timer runs again). */
fun BookingViewModel.resumePendingStep() = paymentManager.setActive(true)

/** A lookup that a realtime LookupRequested asks for: its id (the newest is the largest), query and result page. */
data class Lookup(val id: Long, val query: String, val page: Int)

/** Runs [lookup] as the search for its query, then clears it as the active lookup while it still is. */
internal class LookupTask(
    private val viewModel: BookingViewModel,
    private val lookup: Lookup,
    @Suppress("unused") private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.searchController().search(lookup.query, null)
        if (viewModel.activeLookup.value == lookup) viewModel.activeLookup.value = null
    }
}
