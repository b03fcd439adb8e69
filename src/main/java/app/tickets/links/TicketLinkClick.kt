/*
 * A tap on a ticket info row that carries a linked booking number. Kind 1 opens that booking
 * through the details view's callback.
 */
package app.tickets.links

import android.view.View
import app.databinding.TicketDetailsView

class TicketLinkClick(
    private val view: TicketDetailsView,
    private val linkedId: Long,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> view.openBooking(linkedId)
        }
    }
}
