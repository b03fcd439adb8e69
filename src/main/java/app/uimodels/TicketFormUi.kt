/*
 * What the support ticket form shows: kind and heading, reservation picker text (null: hidden),
 * whether a ticket is linked, room picker text (null: hidden), the picker options, whether a photo
 * is attached, the composer and the linked ticket's row and heading.
 */
package app.uimodels

import app.presenters.ComposerUi
import app.presenters.TicketRow
import app.tickets.TicketKind
import tickets.OptionItem

data class TicketFormUi(
    val kind: TicketKind,
    val heading: String,
    val reservationText: String?,
    val hasTicket: Boolean,
    val roomTitle: String?,
    val reservations: List<OptionItem>,
    val hasPhoto: Boolean,
    val rooms: List<OptionItem>,
    val composer: ComposerUi,
    val ticketRow: TicketRow?,
    val linkedTitle: String?,
)
