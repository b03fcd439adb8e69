/*
 * Turns callbacks from the booking host screen into actions. Each instance is bound to one owner
 * fragment and a fixed index. invoke casts its single argument to the type that index expects,
 * then navigates, opens a dialog or updates the owner's view model. Index 7 alone produces a
 * value, a two-line label for a booking selection, and every other index returns Unit. A value of
 * the wrong type for the index throws ClassCastException at the cast.
 */
package app.booking5

import android.os.Bundle
import androidx.core.os.bundleOf
import app.booking3.ReservationListItem
import app.booking3.RouteRow
import app.booking6.DetailPresenter
import app.booking6.MetroDialogFragment
import app.calendar2.CalendarKind as CalendarSource
import app.sync.MetricsBridge.Companion.saveDayCalendar as showCalendar
import app.cart2.CartDialogFragment
import app.complaints.RoomComplaint
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.search.SearchDraft
import app.support.ComplaintType
import app.coroutine.AppUtils
import app.coroutine.AppUtils.Companion.hideKeyboard
import java.util.UUID

class EventQueue(
    @JvmField val owner: BookingHostFragment,
    @JvmField val index: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(value: Any?): Any? {
        when (index) {
            0 -> {
                val closed = value as DetailPresenter
                // Identity check: the field is cleared only when the presenter that closed is
                // still the current one, so closing an older presenter never drops a newer one.
                if (owner.detailPresenter === closed) {
                    owner.detailPresenter = null
                }
            }
            1 -> {
                val key = value as String
                owner.getViewModel().navigate(
                    route = AppRoute(
                        screen = AppScreen.SEARCH_CATEGORY,
                        roomSlug = key,
                    ),
                    replaceBackStack = false,
                )
            }
            2 -> {
                val item = value as ReservationListItem
                val id = item.id
                // Items without an id are ignored; the reservation opens by its code, "R" and the id.
                if (id != null) {
                    owner.getViewModel().openReservation("R$id")
                }
            }
            3 -> {
                val row = value as RouteRow
                val route = row.route
                // Two screens are handled by the view model itself instead of plain navigation.
                when (route.screen.ordinal) {
                    // The same two screens that the menu's links (ClickDispatcher2 code 8) send to
                    // their own openers: the sign-in and the booking history.
                    7 -> owner.getViewModel().openPayments()
                    9 -> owner.getViewModel().openHistory()
                    else -> owner.getViewModel().navigate(
                        route = route,
                        replaceBackStack = false,
                    )
                }
            }
            4 -> {
                val month = value as Long
                MetroDialogFragment().apply {
                    arguments = bundleOf("month" to month)
                }.show(owner.childFragmentManager, "bookingMonth")
            }
            5 -> {
                val next = value as SearchDraft
                // The running search job is cancelled before the new draft is applied, so it
                // cannot go on with the previous draft.
                owner.searchJob?.cancel(null)
                owner.getViewModel().updateSearch(next)
            }
            6 -> {
                // The date may be null; the current time is passed alongside it to showCalendar.
                val date = value as Long?
                showCalendar(owner.childFragmentManager, CalendarSource.SEARCH, date, System.currentTimeMillis())
            }
            7 -> {
                val selection = value as BookingSelection
                // The persons count is passed twice: once to choose the plural form and once as
                // its format argument.
                val quantityString = owner.resources.getQuantityString(2131558421, selection.persons, selection.persons)
                val text = owner.getString(
                    2131690911,
                    AppUtils.buildSelectionTitle(owner.requireContext(), selection),
                    quantityString,
                )
                // The title is the place of the selected room.
                val catalog = owner.getViewModel().state.value.catalog
                val place = catalog?.getRoomById(selection.roomId)?.let { catalog.getPlaceById(it.placeId) }
                // Falls back to the raw room id when the catalog is not loaded or has no such room,
                // e.g. roomId 42 gives the title #42.
                val title = if (place != null) place.name else "#${selection.roomId}"
                // The only branch that returns a value: the title, a line break, then the
                // formatted selection text.
                return "$title\n$text"
            }
            8 -> {
                val id = value as UUID
                // Showing a dialog after the fragment manager has saved its state would throw, and
                // the tag lookup keeps a second cart dialog from opening while one is already
                // shown.
                if (
                    !owner.childFragmentManager.isStateSaved &&
                    owner.childFragmentManager.findFragmentByTag("cartEquipment") == null
                ) {
                    CartDialogFragment().apply {
                        arguments = Bundle().apply {
                            putString("cartItem", id.toString())
                        }
                    }.show(owner.childFragmentManager, "cartEquipment")
                }
            }
            9 -> {
                val route = value as AppScreen
                // Only the sign-out screen replaces the back stack; every other screen is pushed
                // on top.
                owner.getViewModel().navigate(
                    route = AppRoute(
                        screen = route,
                    ),
                    replaceBackStack = route == AppScreen.SIGN_OUT,
                )
            }
            10 -> {
                val id = value as Long
                owner.getViewModel().openComplaint(id, ComplaintType.COMPLAINT)
            }
            11 -> {
                val placeId = value as Int
                owner.getViewModel().navigate(
                    route = AppRoute(
                        screen = AppScreen.PLACE,
                        placeID = placeId,
                    ),
                    replaceBackStack = false,
                )
            }
            12 -> {
                // A null id is stored as well, under the mapSelectedPlace key.
                val placeId = value as Int?
                owner.getViewModel().savedState["mapSelectedPlace"] = placeId
            }
            13 -> {
                val placeId = value as Int
                owner.getViewModel().navigate(
                    route = AppRoute(
                        screen = AppScreen.PLACE_SCHEDULE,
                        placeID = placeId,
                    ),
                    replaceBackStack = false,
                )
            }
            14 -> {
                val slot = value as Int
                owner.hostActivity.hideKeyboard()
                owner.getViewModel().selectSlot(slot)
            }
            15 -> {
                // Opening the invite QR screen always replaces the back stack; the key's code may
                // be null.
                val ticket = value as String?
                owner.getViewModel().navigate(
                    route = AppRoute(
                        screen = AppScreen.INVITE_QR,
                        keyCode = ticket,
                    ),
                    replaceBackStack = true,
                )
            }
            16 -> {
                val type = value as ComplaintType?
                owner.getViewModel().showComplaint(type, null)
            }
            17 -> {
                // The type is stored first so that pendingAction, rerun with the current state,
                // sees it; nothing runs when no action is pending.
                owner.complaintType = value as ComplaintType?
                owner.pendingAction?.invoke(owner.getViewModel().state.value)
            }
            18 -> {
                val complaint = value as RoomComplaint
                owner.getViewModel().openComplaint(complaint.roomId, complaint.type)
            }
            19 -> {
                val id = value as Long
                owner.getViewModel().openReservation("R$id")
            }
            else -> {
                // Every index above 19 is handled the same way as 18.
                val complaint = value as RoomComplaint
                owner.getViewModel().openComplaint(complaint.roomId, complaint.type)
            }
        }
        // All branches except 7 end here with Unit.
        return Unit
    }
}
