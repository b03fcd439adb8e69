/*
 * Marks which ticket kind the two-button kind switch shows: the start button stands for
 * complaints, the end button for improvements; the selected one is the current kind.
 */
package app.format

import app.kinds.KindSwitchBinding
import app.tickets.TicketKind

fun bindKindHeader(binding: KindSwitchBinding, kind: TicketKind) {
    binding.startView.isSelected = kind != TicketKind.IMPROVEMENT
    binding.endView.isSelected = kind == TicketKind.IMPROVEMENT
}
