/*
 * A function object that performs one of five actions chosen by arity, casting receiver and
 * captured0 to the types that branch needs; a mismatched type throws ClassCastException. Results
 * vary by branch, including Unit, a new AnalyticsTracker or the FavoriteRoom.
 */
package app.chat

import analytics.AnalyticsTracker
import analytics.EventReporter
import app.bookings.dto.CopyBookingService
import app.container.AppContainer
import app.container.CurrentTimeMillisFunction
import app.content.MultiTypeHolder
import app.favorites.FavoriteRoom
import app.notify.BearerFrame
import app.persistence.FavoriteRoomsWriter
import app.screens.ChatScreen
import tickets.TicketDetail
import java.io.IOException

internal class TicketAction(
    private val receiver: Any,
    private val arity: Int,
    private val captured0: Any,
) : () -> Any? {

    override fun invoke(): Any? = when (arity) {
        0 -> with (receiver as ChatScreen) {
            (captured0 as TicketDetail).let { latest ->
                val nextId = latest.messages.firstOrNull()?.id
                // lastId makes repeated calls with the same newest message a no-op. For example, 2
                // list items and 10 adapter rows scroll to index 11.
                if (nextId == lastId) return@let
                lastId = nextId
                if (nextId != null) {
                    val index = header.itemCount + adapter.itemCount - 1
                    layoutManager.scrollToPosition(index)
                    binding.list.addOnLayoutChangeListener(ChatScrollListener(this, nextId, index))
                }
            }
        }

        1 -> with (receiver as CopyBookingService) {
            val ids = captured0 as Set<Number>
            secondary?.invoke(ids)
            // Every id gets the same timestamp, taken after secondary runs.
            val now = System.currentTimeMillis()
            ids.forEach {
                copies.markCopied(it.toLong(), now)
            }
        }

        2 -> {
            captured0 as AppContainer
            AnalyticsTracker(receiver as EventReporter, CurrentTimeMillisFunction::now)
        }

        // An IOException from writeFavorites is swallowed, so the room is returned whether or not
        // it was written.
        3 -> with (receiver as MultiTypeHolder) {
            (captured0 as FavoriteRoom).also { try { (secondary as FavoriteRoomsWriter).writeFavorites(it) } catch (e: IOException) { } }
        }

        else -> with(receiver as BearerFrame) { frame.bearer(captured0 as String) }
    }
}
