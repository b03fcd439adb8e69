/*
 * Reacts to realtime server events on behalf of a BookingViewModel by dispatching each event type
 * to the matching view-model refresh, reload or state update. Each collector is bound to one venue
 * mode through isTradeVenue and ignores every event while the sign-in state disagrees with that
 * mode. The collector reads and writes state shared with the view model: the connection flag, the
 * lookup counter and job, and pendingWindowGroups. Window changes either update the shown schedule
 * directly or are queued in pendingWindowGroups, which AccountSyncCoroutine merges into its
 * freshly loaded snapshot and then clears.
 */
package app.booking5

import androidx.lifecycle.viewModelScope
import app.navigation.AppScreen
import app.realtime.AccountDeleted
import app.realtime.AccountUpdated
import app.realtime.AttentionRequested
import app.realtime.BookingsChanged
import app.realtime.Connected
import app.realtime.Disconnected
import app.realtime.LookupRequested
import app.realtime.RealtimeEvent
import app.realtime.ResyncRequested
import app.realtime.ScheduleInvalidated
import app.realtime.SupportClosed
import app.realtime.SupportMessage
import app.realtime.WindowsChanged
import app.windows.BookedGroup
import app.windows.FreeGroup
import app.windows.HeldGroup
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class ActionCollector(
    private val viewModel: BookingViewModel,
    private val isTradeVenue: Boolean,
) : FlowCollector<RealtimeEvent> {
    override suspend fun emit(value: RealtimeEvent) {
        // A trade-venue collector acts only while signed in, and the other collector acts only
        // while signed out, so at most one of the two handles a given event.
        if (viewModel.state.value.signedIn != isTradeVenue) {
            return
        }
        when (value) {
            Connected -> {
                viewModel.isConnected = true
                viewModel.reloadSchedule()
                // Only the trade venue refreshes home, bookings and account, and resumes a pending
                // step, after the schedule reload.
                if (isTradeVenue && viewModel.state.value.currentScreen() == AppScreen.HOME) {
                    viewModel.refreshHome()
                }
                if (isTradeVenue) {
                    viewModel.refreshBookings()
                }
                if (isTradeVenue) {
                    viewModel.syncAccount()
                }
                if (isTradeVenue && viewModel.state.value.session.details().pendingStep != null) {
                    viewModel.resumePendingStep()
                }
            }

            Disconnected -> {
                // Reloads only on a connected-to-disconnected transition; a repeated Disconnected
                // leaves the schedule alone.
                val wasConnected = viewModel.isConnected
                viewModel.isConnected = false
                if (wasConnected) {
                    viewModel.reloadSchedule()
                }
            }

            ResyncRequested -> {
                if (isTradeVenue) {
                    viewModel.resync()
                }
            }

            is LookupRequested -> {
                if (isTradeVenue) {
                    // The prefix increment gives each lookup a new, strictly larger id; cancelling
                    // the previous job first leaves only the newest lookup running.
                    val lookup = Lookup(++viewModel.requestCounter, value.query, value.page)
                    viewModel.lookupJob?.cancel()
                    viewModel.activeLookup.value = lookup
                    viewModel.lookupJob =
                        viewModel.viewModelScope.launch(block = LookupTask(viewModel, lookup, null))
                }
            }

            is WindowsChanged -> {
                val windowGroups = value.groups
                val current = viewModel.state.value
                val service = current.favoriteSource()
                if (service != null) {
                    // Nothing happens to the schedule when there is no favorite source or no
                    // request for the current venue and sign-in state.
                    val scheduleParams = viewModel.scheduleService.requestFor(
                        service,
                        current.venue,
                        current.signedIn,
                    )
                    if (scheduleParams != null) {
                        // Keeps a group if at least one of its windows lies in the request range
                        // and on a resource the service covers.
                        val matchingGroups = windowGroups.filterTo(ArrayList()) { group ->
                            group.windows.any { window ->
                                scheduleParams.range.contains(window) &&
                                    viewModel.scheduleService.covers(service, window.resourceKey)
                            }
                        }
                        if (matchingGroups.isNotEmpty()) {
                            // The shown snapshot is reused only if it was built for the same
                            // request.
                            val baseSchedule =
                                current.shownSchedule?.snapshot?.takeIf { item -> item.request == scheduleParams }
                            val scheduleJob = viewModel.scheduleJob
                            // While a load for these same parameters is still running, new groups
                            // are queued for it to merge instead of being applied to an outdated
                            // schedule.
                            if (scheduleJob != null && scheduleJob.isActive &&
                                viewModel.loadingParams == scheduleParams
                            ) {
                                val pending = viewModel.pendingWindowGroups
                                // Too many queued changes: reload instead of merging them later.
                                if (matchingGroups.size + pending.size > 256) {
                                    viewModel.reloadSchedule()
                                } else {
                                    pending.addAll(matchingGroups)
                                }
                            } else if (baseSchedule != null && !baseSchedule.isStale) {
                                // A fresh snapshot for the same request is updated in place by
                                // merging, which avoids a new load.
                                viewModel.showTimeline(
                                    current,
                                    viewModel.scheduleService.merge(service, baseSchedule, matchingGroups),
                                )
                            } else {
                                viewModel.loadSchedule()
                            }
                        }
                    }
                }
                if (isTradeVenue) {
                    // Booking ids come from every window of every group, including groups that did
                    // not match the schedule filter.
                    val bookingIds = windowGroups
                        .flatMap { it.windows }
                        .mapNotNull { it.bookingId }
                        .toSet()
                    if (bookingIds.isNotEmpty()) {
                        // Passes all booking ids seen, the ids of booked or held groups, and the
                        // ids of booked groups only; a group whose booking id is null adds
                        // nothing.
                        viewModel.applyBookingChanges(
                            bookingIds,
                            windowGroups.mapNotNull {
                                when (it) {
                                    is BookedGroup -> it.booking.id
                                    is HeldGroup -> it.booking.id
                                    is FreeGroup -> null
                                }
                            }.toSet(),
                            windowGroups
                                .filterIsInstance<BookedGroup>()
                                .mapNotNull { it.booking.id }
                                .toSet(),
                        )
                    }
                }
            }

            is ScheduleInvalidated -> {
                val service = viewModel.state.value.favoriteSource()
                if (service != null) {
                    val resourceKey = value.resourceKey
                    // A null resource key invalidates the schedule whatever resource it covers.
                    if (resourceKey == null || viewModel.scheduleService.covers(service, resourceKey)) {
                        viewModel.reloadSchedule()
                    }
                }
            }

            AccountUpdated -> {
                if (isTradeVenue) {
                    // The profile store is invalidated before the profile, notifications and
                    // bookings are refreshed.
                    viewModel.profileStore().reset()
                    viewModel.reloadProfile()
                    viewModel.reloadBilling()
                    viewModel.refreshBookings()
                }
            }

            AttentionRequested -> {
                if (isTradeVenue) {
                    viewModel.attentionRequested.value = true
                }
            }

            is BookingsChanged -> {
                if (isTradeVenue) {
                    viewModel.reloadBookings()
                    viewModel.refreshBookings()
                }
            }

            is AccountDeleted -> {
                if (isTradeVenue) {
                    viewModel.syncAccount(value.accountId)
                    // The pending deletion is completed with false only while the delete-account
                    // screen is showing.
                    if (viewModel.state.value.currentScreen() == AppScreen.DELETE_ACCOUNT) {
                        val deletion = viewModel.accountDeletionViewModel
                        deletion.delete(false, SuspendActionRef(9, deletion.repository))
                    }
                }
            }

            SupportMessage -> {
                if (isTradeVenue) {
                    viewModel.supportChatController.setActive(false)
                    // The chat is refreshed only while its screen is visible; otherwise only the
                    // session is marked inactive.
                    if (viewModel.state.value.currentScreen() == AppScreen.SUPPORT_CHAT) {
                        viewModel.supportChatController.loadHistory()
                    }
                }
            }

            SupportClosed -> {
                if (isTradeVenue) {
                    viewModel.supportChatController.setActive(false)
                }
            }
        }
    }
}
