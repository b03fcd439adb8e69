/*
 * The support ticket form: its views, its composer, the reservation options it last offered, and
 * what the pickers and the linked-ticket button do (onPick gets the UI and 0 for the reservation
 * picker, 1 for the room picker; onRefresh asks for the options to be shown again).
 */
package app.forms

import android.view.View
import app.bindings.PickerBinding
import app.bindings.TicketFormBinding
import app.composer.ComposerView
import app.uimodels.TicketFormUi

class TicketForm(
    val binding: TicketFormBinding,
    val composer: ComposerView,
    val onPick: (TicketFormUi, Int) -> Unit,
    val onOpenTicket: (TicketFormUi) -> Unit,
    val onRefresh: (TicketFormUi) -> Unit,
) {
    var shownReservations: List<*>? = null

    fun refresh(ui: TicketFormUi) = onRefresh(ui)

    companion object {
        /** A picker row: hidden without text, else its label, value and click when enabled. */
        @JvmStatic
        fun bindPicker(binding: PickerBinding, labelRes: Int, text: String?, enabled: Boolean, click: View.OnClickListener) {
            binding.root.visibility = if (text == null) View.GONE else View.VISIBLE
            binding.label.setText(labelRes)
            binding.value.text = text
            binding.root.isEnabled = enabled
            binding.root.setOnClickListener(if (enabled) click else null)
        }
    }
}
