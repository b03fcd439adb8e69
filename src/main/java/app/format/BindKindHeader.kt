/*
 * Marks which ticket kind the two-button kind switch shows: the start button stands for
 * complaints, the end button for improvements; the selected one is the current kind.
 */
package app.format

import app.kinds.KindSwitchBinding
import app.tickets.TicketKind

fun bindKindHeader(binding: KindSwitchBinding, kind: TicketKind) {
    val start = binding.startView as android.view.View
    val end = binding.endView as android.view.View
    start.isSelected = kind != TicketKind.IMPROVEMENT
    end.isSelected = kind == TicketKind.IMPROVEMENT
}
