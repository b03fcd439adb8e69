/*
 * Click on a ticket-form picker: which 0 opens the reservation choices, 1 the room choices.
 */
package app.screens

import android.view.View
import app.forms.TicketForm
import app.uimodels.TicketFormUi

class PickerClick(val form: TicketForm, val ui: TicketFormUi, val which: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        form.shownReservations = ui.reservations
        form.onPick(ui, which)
    }
}
