/*
 * Reacts to events from many observed streams on behalf of a BookingHostFragment, choosing the
 * handling branch by the caseId fixed at construction. Some branches reload view-model stores when
 * navigation or a Boolean trigger arrives. Most branches ignore the payload and pass the view
 * model's whole current state to fragment.stateListener. They do so only when the state's
 * routeType fits the branch and fragment.currentRequest equals navigation.documentAnchor, so a
 * listener bound to an outdated request is never called. Everything reads and writes state owned
 * by the fragment and its view model, and nothing is kept between calls.
 */
package app.booking5

import app.account.AccountDeletionState
import app.account.KeysState
import app.account.ProfileState
import app.account.LoadStateCoroutine as StateFlowLoad
import app.account.WalletState
import app.billing3.BillingLoad
import app.catalog.PlacePage
import app.catalog.RoomPage
import app.support.ComplaintType
import app.present.ContentState as DocumentState
import app.items.SearchWishView
import app.model.RoomCard2
import app.navigation.AppRoute
import app.navigation.AppScreen
import review.ReviewEditorState
import review.ReviewListState
import support.RoomProblemState
import support.SupportState
import app.ui.InputDialogFragment

/**
 * One instance is built per observed stream, and caseId chooses the branch of h for every event it
 * receives. It never changes, so a wrong caseId sends every event through the wrong branch.
 */
class ScreenEventHandler(
    val viewModel: BookingHostFragment,
    val caseId: Int
) : Y1.i_2 {
    /**
     * Precondition: for caseId 8, 9, 11, 15, 16 and 19 the event must be a non-null Boolean, and
     * for 18 a Triple of (Boolean, AppRoute, Boolean); any other value throws from the unchecked
     * cast. The other branches use safe casts and tolerate any payload.
     */
    override suspend fun h(event: Any?) {
        val fragment = viewModel
        when (caseId) {
            0 -> {
                // Reloads only when a screen arrives and no profile is loaded yet, so later
                // navigations do not refetch a profile that is already present.
                if ((event as? AppScreen) != null) {
                    if ((fragment.viewModel.profileStore()
                            .state.value as ProfileState).profile == null
                    ) {
                        fragment.viewModel.profileStore().load()
                    }
                }
            }

            1 -> {
                // INVOICES always refreshes. RECEIPTS refreshes only while the receipts data is
                // still null, and any other screen or a null event skips the refresh. For example,
                // RECEIPTS arriving with receipts already loaded sets shouldRefresh to false and
                // nothing reloads.
                var shouldRefresh = true
                if (event as AppScreen? == AppScreen.INVOICES) {
                } else if (event == AppScreen.RECEIPTS) {

                    if ((fragment.viewModel.receiptsStore().receiptsFlow.value as BillingLoad).content == null) {
                    } else {
                        shouldRefresh = false
                    }
                } else {
                    shouldRefresh = false
                }
                if (shouldRefresh) {
                    fragment.viewModel.reloadBilling()
                }
            }

            2 -> {
                val state = event as? BillingLoad
                // Cases 2 to 4 differ only in the screen compared: INVOICES, RECEIPTS or RECEIPT.
                // A null currentRequest makes the comparison false, so nothing is forwarded.
                val request = fragment.currentRequest
                if (request?.screen == AppScreen.INVOICES) {
                    fragment.stateListener?.invoke(fragment.viewModel.state.value)
                }
            }

            3 -> {
                val state = event as? BillingLoad
                val request = fragment.currentRequest
                if (request?.screen == AppScreen.RECEIPTS) {
                    fragment.stateListener?.invoke(fragment.viewModel.state.value)
                }
            }

            4 -> {
                val state = event as? BillingLoad
                val request = fragment.currentRequest
                if (request?.screen == AppScreen.RECEIPT) {
                    fragment.stateListener?.invoke(fragment.viewModel.state.value)
                }
            }

            5 -> {
                if ((event as? AppScreen) != null) {
                    fragment.viewModel.onScreenSelected()
                }
            }

            6 -> {
                val state = event as? WalletState
                val request = fragment.currentRequest
                // Forwards only when A1.h_2.I returns true. A null request or screen gives null,
                // which is not true, so the listener is skipped.
                if (request?.screen?.let { A1.h_2.I(it) } == true) {
                    fragment.stateListener?.invoke(fragment.viewModel.state.value)
                }
            }

            7 -> {
                val state = event as? AppRoute
                // INVITE always forces a profile reload, even when a profile is already loaded.
                // Any other route reloads only while the profile is null.
                if (state != null && (state.screen == AppScreen.INVITE || (fragment.viewModel.profileStore()
                        .state.value as ProfileState).profile == null)
                ) {
                    fragment.viewModel.profileStore().load()
                }
            }

            8 -> {
                // A false event does nothing; only true starts a keys load.
                if ((event as Boolean)) {
                    val keys = fragment.viewModel.keysStore()
                    keys.setAdding(false, StateFlowLoad(keys, null, 1))
                }
            }

            9 -> {
                if ((event as Boolean)) {
                    val host = fragment.childFragmentManager
                    // The input dialog opens only while host.Q() is false and host.E("addKey") is
                    // null. Repeated true events therefore do not open a second dialog under the
                    // same tag.
                    if (!host.isStateSaved && host.findFragmentByTag("addKey") == null) {
                        InputDialogFragment().show(host, "addKey")
                    }
                }
            }

            10 -> {
                val state = event as? KeysState
                val loggedIn = fragment.viewModel.state.value
                // The screen check limits this branch to key screens. The anchor check drops
                // updates meant for a request that is no longer the displayed one.
                if (loggedIn.routeType in BookingHostFragment.keyTabs &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            11 -> {
                if ((event as Boolean)) {
                    val deletion = fragment.viewModel.deletionStore()
                    deletion.delete(false, SuspendActionRef(9, deletion.repository))
                }
            }

            12 -> {
                val state = event as? AccountDeletionState
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType == AppScreen.DELETE_ACCOUNT && fragment.currentRequest == loggedIn.navigation.documentAnchor) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            13 -> {
                val route = event as? AppRoute
                val screen = route?.screen
                // The switch table is indexed by enum ordinal. A null route maps to -1, and
                // results other than 1, 2 or 3 match no branch, so those routes are ignored.
                val screenIndex = if (screen == null) -1 else FeatureSwitchMap.`$SwitchMap$app$navigation$AppScreen`[screen.ordinal]
                when (screenIndex) {
                    1 -> {
                        fragment.viewModel.supportStore().loadRoom()
                    }

                    2 -> {
                        // A route without a ticketID opens nothing.
                        val ticketID = route?.ticketID
                        if (ticketID != null) {
                            fragment.viewModel.supportStore().selectBooking(ticketID.toLong())
                        }
                    }

                    3 -> {
                        // The route is never null here, because a null route maps to -1 above.
                        // Remembering it in routeState means that receiving the same route again
                        // does not restart the ticket draft.
                        if (route!! != fragment.viewModel.routeState) {
                            fragment.viewModel.routeState = route
                            fragment.viewModel.supportStore().startDraft(
                                ComplaintType.entries.firstOrNull { it.name == route.ticketKind } ?: ComplaintType.COMPLAINT,
                                route.ticketReservationID
                            )
                        }
                        // Runs on every screenIndex 3 event, including a repeated route, so
                        // editing is always switched off here.
                        fragment.viewModel.supportStore().setExpanded(false)
                    }
                }
            }

            14 -> {
                val support = event as? SupportState
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType in BookingHostFragment.ticketTabs &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            15 -> {
                if ((event as Boolean)) {
                    fragment.viewModel.reload()
                }
            }

            16 -> {
                if ((event as Boolean)) {
                    fragment.viewModel.supportChatController.loadHistory()
                }
            }

            17 -> {
                // Only Long payloads open a ticket; anything else is ignored.
                val ticketID = event as? Long
                if (ticketID != null) {
                    fragment.viewModel.problemModel().load(ticketID.toLong(), false)
                }
            }

            18 -> {
                val entry = event as Triple<*, *, *>

                val isNavigate = entry.first as Boolean
                val route = entry.second as AppRoute
                val isAuth = (entry.third as Boolean)
                // Bookings reload on navigation when isAuth is true, or when the target is HOME or
                // a booking screen. For example, navigating to MORE with isAuth false reloads
                // nothing.
                if (isNavigate) {
                    if (isAuth) {
                        fragment.viewModel.reloadBookings()
                    } else if (route.screen == AppScreen.HOME || route.screen in BookingHostFragment.bookingScreens) {
                        fragment.viewModel.reloadBookings()
                    }
                }
                // Booking history is fetched only while it is still null, so returning to a
                // booking screen does not reload it.
                if (isNavigate && route.screen in BookingHostFragment.bookingScreens && fragment.viewModel.state.value.pastBookings == null) {
                    fragment.viewModel.loadBookingHistory(true)
                }
                if (isNavigate && route.screen == AppScreen.MONTH_SUMMARY) {
                    fragment.viewModel.selectMonth(null)
                }
                if (isNavigate && route.screen == AppScreen.REPEAT) {
                    fragment.viewModel.setRepeat(false)
                }
                // A route carrying a ticketReservationID reloads the booking link whatever its
                // screen is.
                if (isNavigate && (route.ticketReservationID != null || route.screen == AppScreen.BOOKING_LINK)) {
                    fragment.viewModel.reloadBookingLink()
                }
            }

            19 -> {
                if ((event as Boolean)) {
                    val support = fragment.viewModel.profileStore()
                    support.sendRequest(false) { support.interactor.runRequest(app.api.ApiSuspendLambda(support.interactor, null, 11)) }
                }
            }

            20 -> {
                // The event is not read here; only the current route and the anchor decide.
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType == AppScreen.MORE && fragment.currentRequest == loggedIn.navigation.documentAnchor) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            21 -> {
                val state = event as? ReviewListState
                val loggedIn = fragment.viewModel.state.value
                // Review-list changes matter on both the room screen and the reviews screen.
                if (loggedIn.routeType in listOf(AppScreen.ROOM, AppScreen.REVIEWS) &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            22 -> {
                val state = event as? RoomPage
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType == AppScreen.ROOM &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            23 -> {
                val state = event as? PlacePage
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType == AppScreen.PLACE && fragment.currentRequest == loggedIn.navigation.documentAnchor) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            24 -> {
                val catalog = event as? Unit
                val loggedIn = fragment.viewModel.state.value
                // No screen check is made here. The state is forwarded on any screen whose anchor
                // matches, but only while a pending selection or pending request exists.
                if (loggedIn.navigation.documentAnchor == fragment.currentRequest &&
                    (fragment.viewModel.pendingSelection != null || fragment.pendingAction != null)
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            25 -> {
                val rooms = event as? List<app.chart.SearchCategory>
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.navigation.documentAnchor == fragment.currentRequest && loggedIn.routeType == AppScreen.CATEGORIES) {
                    fragment.stateListener?.invoke(loggedIn)
                }
                // rooms!! is evaluated only when homeScreen is non-null, so on HOME with a live
                // home screen the event must be a non-null list. Because routeType cannot be both
                // CATEGORIES and HOME, at most one of these two updates runs.
                if (loggedIn.routeType == AppScreen.HOME) {
                    fragment.homeScreen?.updateRooms(rooms!!)
                }
            }

            26 -> {
                val wish = event as? SearchWishView
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.navigation.documentAnchor == fragment.currentRequest &&
                    loggedIn.routeType == AppScreen.SEARCH_WISH
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            27 -> {
                val state = event as? ReviewEditorState
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType == AppScreen.OWN_REVIEW &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            28 -> {
                val state = event as? DocumentState
                val loggedIn = fragment.viewModel.state.value
                // Any route type for which A1.h_2.K returns non-null counts as a document screen.
                if (A1.h_2.K(loggedIn.routeType) != null &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }

            else -> {
                // Every caseId not listed above lands here, including values above 28 and negative
                // ones.
                val state = event as? RoomProblemState
                val loggedIn = fragment.viewModel.state.value
                if (loggedIn.routeType == AppScreen.ROOM_PROBLEM &&
                    fragment.currentRequest == loggedIn.navigation.documentAnchor
                ) {
                    fragment.stateListener?.invoke(loggedIn)
                }
            }
        }
    }
}

// The same handler under the name ListenForUpdatesJob builds it by (kind 10, the keys' updates).
typealias StateCollector = ScreenEventHandler

// The same handler under the name BookingRefresh and AccountSyncContinuation build it by (kinds 15, 23).
typealias FragmentCollector = ScreenEventHandler

// The same handler under the name SubscribeCoroutine builds it by (kind 25, the search categories).
typealias MainFragmentCollector = ScreenEventHandler

// The same handler under the name ObserveStateCoroutine2 builds it by (kind 20, the cache's state).
typealias BookingHostCollector = ScreenEventHandler
