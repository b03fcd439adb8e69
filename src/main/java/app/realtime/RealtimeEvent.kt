/*
 * The realtime server events that ActionCollector dispatches to the booking view model: the
 * connection's state, a resync or lookup request, changed or invalidated schedule windows, and
 * changes of the account, the bookings and the support chat. The socket of RealtimeActions.kt
 * produces the connection's state (BookingViewModel.realtimeEvents); its messages are the feed's
 * own, so nothing produces the other events yet.
 */
package app.realtime

import app.windows.WindowGroup

sealed interface RealtimeEvent

object Connected : RealtimeEvent

object Disconnected : RealtimeEvent

object ResyncRequested : RealtimeEvent

/** A lookup of [query], its result page [page]. */
data class LookupRequested(val query: String, val page: Int) : RealtimeEvent

/** Schedule windows that changed, grouped by what they now are. */
data class WindowsChanged(val groups: List<WindowGroup>) : RealtimeEvent

/** The schedule of one resource (a room id), or of all with null, is out of date. */
data class ScheduleInvalidated(val resourceKey: Int?) : RealtimeEvent

object AccountUpdated : RealtimeEvent

object AttentionRequested : RealtimeEvent

class BookingsChanged : RealtimeEvent

/** The account [accountId] was deleted. */
data class AccountDeleted(val accountId: Long) : RealtimeEvent

object SupportMessage : RealtimeEvent

object SupportClosed : RealtimeEvent
