/*
 * Click on a row, by code: 22 opens the ticket linked to a ticket form (target TicketForm, value
 * its TicketFormUi); 24 opens a ticket of the ticket list (the list's ScreenHolder and the
 * TicketRow) through the holder's onOpen callback.
 */
package app.clicks

import android.view.View
import app.bindings.ScreenHolder
import app.forms.TicketForm
import app.presenters.TicketRow
import app.uimodels.TicketFormUi

class RowClick(val first: Any?, val code: Int, val second: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (code) {
            22 -> (second as TicketForm).onOpenTicket(first as TicketFormUi)
            24 -> (first as ScreenHolder).onOpen?.invoke((second as TicketRow).id)
        }
    }
}
