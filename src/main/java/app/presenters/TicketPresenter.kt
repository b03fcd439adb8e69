/*
 * Texts and rows of the support and account screens: strings in the context's locale, ticket rows
 * (place and room from the catalog), the ticket composer's UI, a deletion request's line and the
 * load state of the ticket list.
 */
package app.presenters

import android.content.Context
import place.psycho.prototype.R
import app.booking5.DateText
import app.geo.Catalog
import app.model2.AccountDeletionRequest
import app.support.SupportTicket
import app.support.TicketStatus
import app.ui.LoadState
import java.util.Locale
import support.SupportContent
import support.TicketComposerState

class TicketPresenter(val context: Context) {
    val locale: Locale get() = context.resources.configuration.locales[0]

    fun string(id: Int): String = context.getString(id)

    fun string(id: Int, vararg args: Any?): String = context.getString(id, *args)

    fun ticketRow(ticket: SupportTicket, catalog: Catalog?): TicketRow {
        val room = catalog?.getRoomById(ticket.room)
        val place = room?.let { catalog.getPlaceById(it.placeId) }
        val where = listOfNotNull(place?.name, room?.name).joinToString(" \u00b7 ").ifEmpty { null }
        val pattern = if (locale.language == "en") "MMMM d, yyyy" else "d MMMM yyyy"
        val date = ticket.createdAt?.let { DateText.format(it, pattern, locale) }
        val open = ticket.status == TicketStatus.PENDING
        val status = string(
            when (ticket.status) {
                TicketStatus.PENDING -> R.string.ticket_status_pending
                TicketStatus.RESOLVED -> R.string.ticket_status_resolved
                TicketStatus.CANCELED -> R.string.ticket_status_canceled
            }
        )
        val reply = if (ticket.hasResponse) string(R.string.ticket_has_reply) else null
        return TicketRow(ticket.id, where, date, status, open, ticket.unreadMessages > 0, ticket.message, reply)
    }

    fun composerUi(state: TicketComposerState, placeholder: String, hint: String, locked: Boolean): ComposerUi =
        ComposerUi(
            state.text, placeholder, hint, state.photos.size, state.progress,
            locked || state.preparing || state.sending, app.booking2.TicketUiMapper(context).buildBookingState(state, hint, placeholder, false).error,
        )

    /** "Request <id>", the line naming a deletion request. */
    fun requestText(request: AccountDeletionRequest): String = string(R.string.account_deletion_request_line, request.id)

    /** The ticket list's load state: sign-in when logged out, the error, or loading. */
    fun loadState(tickets: SupportContent, loggedIn: Boolean): LoadState {
        if (!loggedIn) return LoadState(false, string(2131690665), true, false)
        val error = tickets.error
        if (error != null) return LoadState(tickets.busy, error.message ?: string(2131690110), false, true)
        return LoadState(tickets.busy, null, false, false)
    }
}
