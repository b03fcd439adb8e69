/*
 * Runs once MessageAdapter has committed a new message list on the ticket details screen. Kind 0
 * scrolls the message list to the newest message, so a reply that arrives is in view.
 */
package app.tickets.messages

import app.databinding.TicketDetailsView
import app.tickets.ui.TicketScreenState

class MessageListCallback(
    private val view: TicketDetailsView,
    private val kind: Int,
    private val screen: TicketScreenState,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> if (screen.messages.isNotEmpty()) view.body.messages.scrollToPosition(screen.messages.lastIndex)
        }
    }
}
