/*
 * Wraps a downstream collector and runs one of many projections on each collected value, chosen by
 * a fixed integer, so one class serves many flow mapping sites. Each branch casts the incoming
 * value to the type it expects, derives a result and emits it to delegate, suspending until
 * delegate has handled it. Case 0 unwraps a result wrapper, case 2 reads support state and case 3
 * reads a stories presentation. The other cases read Page fields such as signedIn, loading and
 * routeType. If the input has the wrong type for the chosen case, the cast throws
 * ClassCastException.
 */
package app.flow2

import app.booking5.BookingHostFragment
import app.booking5.Page
import app.booking5.PlaceRequest
import app.booking5.RoomRequest
import app.coroutine.AppUtils
import app.flow.StoriesPresentation
import app.navigation.AppScreen
import kotlinx.coroutines.flow.FlowCollector
import support.SupportState

// Maps each collected value with the variant chosen by caseId and forwards the result to delegate.
class SwitchingSuspendFunction(private val delegate: FlowCollector<Any?>, private val caseId: Int) : Y1.i_2 {
    /**
     * caseId never changes after construction, so every value one instance collects goes through
     * the same branch. Values outside 0..28 fall to the else branch and are read as Page.
     */
    override suspend fun emit(param: Any?) {
        when (caseId) {
            0 -> {
                // A Holder's throwable is rethrown, so the failure reaches the collecting
                // coroutine as an exception rather than as an emitted value.
                val data = when (val res = param as WebController) {
                    is Holder -> throw res.throwable
                    is DestinationArgs -> res.value
                    is BookingSlot, is VisitInfo -> {
                        // BookingSlot and VisitInfo are treated as states that must never arrive
                        // here, and error throws IllegalStateException instead of emitting.
                        error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                }
                delegate.emit(data)
            }
            1 -> {
                val page = param as Page
                return delegate.emit(
                    page.signedIn.takeIf {
                        it ||
                            page.scheduleItem != null
                    },
                )
            }
            2 -> {
                val st = param as SupportState
                // Emits the ticket's id and kind as a pair, or null when the thread holder's value
                // is null.
                return delegate.emit((st.thread.data as app.support.SupportThread?)?.let { thread -> thread.ticket.let { ticket -> ticket.id to ticket.kind } })
            }
            3 -> {
                val sp = param as StoriesPresentation
                return delegate.emit(sp.badge to sp.canOpen)
            }
            4 -> {
                val pageItem = param as Page
                return delegate.emit(pageItem.signedIn to pageItem.navigation.documentAnchor)
            }
            5 -> {
                val page = param as Page
                // routeType passes only for a signed-in page that has finished loading and is on
                // one of three screens. With signedIn=true, loading=false and routeType=MORE, MORE
                // is emitted, while loading=true emits null.
                val type = page.routeType.takeIf {
                    page.signedIn && !page.loading && (
                        it == AppScreen.RESERVATIONS ||
                            it == AppScreen.CALENDAR_SUBSCRIPTION ||
                            it == AppScreen.MORE
                    )
                }
                return delegate.emit(type)
            }
            6 -> {
                val page = param as Page
                return delegate.emit(page.routeType.takeIf { page.signedIn && !page.loading })
            }
            7 -> {
                val r = param as Page
                // AppUtils.isWalletType decides which screens count as wallet screens, and any
                // failed condition emits null.
                val route = r.routeType.takeIf { r.signedIn && !r.loading && with(AppUtils) { it.isWalletType() } }
                return delegate.emit(route)
            }
            8 -> {
                val item = param as Page
                return delegate.emit(
                    item.navigation.documentAnchor.takeIf {
                        item.signedIn &&
                            !item.loading &&
                            (
                                item.routeType == AppScreen.INVITE ||
                                    item.routeType == AppScreen.INVITE_QR
                                )
                    },
                )
            }
            9 -> {
                val page = param as Page
                return delegate.emit(page.favorites.error)
            }
            // After the first cast, param is smart-cast to Page, so later reads need no cast.
            // Cases 10 to 12 always emit true or false, never null.
            10 -> return delegate.emit(!(param as Page).loading && param.signedIn && param.routeType in BookingHostFragment.keyTabs)
            11 -> return delegate.emit(!(param as Page).loading && param.signedIn && param.routeType == AppScreen.NEW_KEY)
            12 -> return delegate.emit((param as Page).let { r -> r.signedIn && !r.loading && r.routeType == AppScreen.DELETE_ACCOUNT })
            13 -> {
                val r = param as Page
                val anchor = r.navigation.documentAnchor.takeIf { r.signedIn && !r.loading && r.routeType in BookingHostFragment.ticketTabs }
                return delegate.emit(anchor)
            }
            14 -> {
                val page = param as Page
                return delegate.emit(page.signedIn && !page.loading)
            }
            15 -> return delegate.emit((param as Page).let { r -> r.signedIn && !r.loading && r.routeType == AppScreen.SUPPORT_CHAT })
            16 -> {
                val r = param as Page
                // ticketReservationID is read before the check runs, and takeIf discards it unless
                // the page is on ROOM_PROBLEM, signed in and not loading.
                val resID = r.navigation.documentAnchor.ticketReservationID.takeIf { r.routeType == AppScreen.ROOM_PROBLEM && r.signedIn && !r.loading }
                return delegate.emit(resID)
            }
            17 -> {
                val page = param as Page
                return delegate.emit(Triple(page.signedIn, page.navigation.documentAnchor, page.scheduleItem != null))
            }
            18 -> return delegate.emit((param as Page).routeType === AppScreen.MORE)
            19 -> {
                val request = param as Page
                // findDirectSchedule runs even when the route check fails. signedIn is not
                // required here and is passed into RoomRequest instead. requireNotNull throws
                // IllegalArgumentException if catalog is null once a schedule was kept.
                val schedule = request.findDirectSchedule().takeIf { request.routeType == AppScreen.ROOM && !request.loading }
                val r = schedule?.let { RoomRequest(it, requireNotNull(request.catalog), signedIn = request.signedIn) }
                return delegate.emit(r)
            }
            20 -> {
                val page = param as Page
                // Follows the pattern of case 19, using homePlace and PlaceRequest.
                val place = page.getHomePlace().takeIf { page.routeType == AppScreen.PLACE && !page.loading }
                val r = place?.let { PlaceRequest(it, requireNotNull(page.catalog), signedIn = page.signedIn) }
                return delegate.emit(r)
            }
            21 -> return delegate.emit((param as Page).let { r -> r.routeType in BookingHostFragment.reservationTabs && r.signedIn })
            // The booking is emitted only if it is not cancelled and a signed-in user is on
            // RESERVATION or BOOKING_LINK; otherwise null.
            22 -> return delegate.emit((param as Page).serverBooking.data?.details?.booking?.takeIf { !it.cancelled && param.signedIn && (param.routeType == AppScreen.RESERVATION || param.routeType == AppScreen.BOOKING_LINK) })
            23 -> return delegate.emit((param as Page).scheduleItem)
            24 -> return delegate.emit((param as Page).scheduleItem != null)
            25 -> return delegate.emit((param as Page).buildBookingInfo())
            26 -> return delegate.emit((param as Page).serverBooking.data?.details?.booking)
            27 -> return delegate.emit((param as Page).routeType === AppScreen.PAYMENT)
            28 -> return delegate.emit((param as Page).let { r -> !r.loading && r.signedIn })
            else -> return delegate.emit((param as Page).roomScheduleSelection)
        }
    }

    // The same step under the names the Java continuations re-enter it by (h is also the
    // collector form of Y1.i_2, which FlowAdapter hands to Y1.o_2).
    override suspend fun h(param: Any?) = emit(param)

    suspend operator fun invoke(param: Any?) = emit(param)
}
