/*
 * Texts of the ticket details screen: strings from resources, dates, a ticket's status, the refund
 * card and the load state of the open ticket.
 */
package app.formatting

import android.content.Context
import app.details.map.RefundCard
import app.support.ComplaintType
import app.support.SupportTicket
import app.support.TicketStatus
import app.ui.LoadState
import app.ui.format.UiFormat
import common.Money
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import place.psycho.prototype.R
import support.SupportContent

class TicketFormatter(val context: Context) {

    fun string(res: Int, vararg args: Any?): String = context.getString(res, *args)

    /** A date and time such as "5 Mar 2025, 14:30" in the device's zone. */
    fun date(millis: Long): String = SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault()).format(Date(millis))

    /** The ticket's status; with [withKind] it is preceded by the ticket kind's short name. */
    fun status(ticket: SupportTicket, withKind: Boolean): String {
        val status = context.getString(
            when (ticket.status) {
                // An open ticket says whether support has answered yet.
                TicketStatus.PENDING -> if (ticket.hasResponse) R.string.support_status_response else R.string.support_status_waiting
                TicketStatus.RESOLVED -> R.string.support_status_resolved
                TicketStatus.CANCELED -> R.string.support_status_canceled
            },
        )
        if (!withKind) return status
        val kind = context.getString(if (ticket.kind == ComplaintType.IMPROVEMENT) R.string.ticket_kind_idea_short else R.string.ticket_kind_complaint_short)
        return "$kind · $status"
    }

    /** The refund card for an offered amount, with its title and button label. */
    fun refundCard(offer: Money, title: String, action: String, enabled: Boolean): RefundCard =
        RefundCard(title, UiFormat.formatAmount(offer), action, enabled)

    /**
     * The load state of the open ticket: loading while the thread loads, the error's message with
     * retry when it failed, a sign-in prompt when signed out.
     */
    fun loadState(content: SupportContent, loggedIn: Boolean): LoadState {
        if (!loggedIn) return LoadState(false, null, true, false)
        val error = content.error
        if (content.data == null && error != null) {
            return LoadState(false, error.message ?: context.getString(R.string.info_load_error), false, true)
        }
        return LoadState(content.busy || content.data == null, null, false, false)
    }
}
