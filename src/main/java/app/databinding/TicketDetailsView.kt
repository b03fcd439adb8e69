/*
 * The ticket details screen's views and what it last showed: the body, the refund panel, the
 * message adapter, the retry and support actions of its load-state block, and the rows and
 * messages last bound (so an unchanged state rebuilds nothing).
 */
package app.databinding

import android.view.LayoutInflater
import app.booking5.RetryAction
import app.booking5.SupportAction
import app.chat.MessageAdapter
import app.chat.MessageItem
import app.details.map.PanelSlot
import app.tickets.ui.InfoRow
import app.tickets.views.TicketBody

class TicketDetailsView internal constructor(
    @JvmField val inflater: LayoutInflater,
    @JvmField val body: TicketBody,
    @JvmField val panel: PanelSlot,
    @JvmField internal val messageAdapter: MessageAdapter,
    @JvmField val retryAction: RetryAction,
    @JvmField val supportAction: SupportAction,
    // Opens the booking a ticket row links to (TicketLinkClick).
    @JvmField val openBooking: (Long) -> Unit,
) {
    @JvmField var shownRows: List<InfoRow>? = null
    @JvmField var shownMessages: List<MessageItem>? = null
}
