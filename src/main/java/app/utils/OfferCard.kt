/*
 * Binds one reservation into the card row of the booking list (ControlPanelBinding.inflate's
 * layout, BookingListAdapter's reservation rows): the room as the title, the place, the date, the
 * time, the amount and a note (the given one, else the booking's comment), each line hidden when
 * it has no text. A cancelled booking's card is dimmed. A tap on the card hands the item to
 * onClick, a long press to onLongClick; the card's first button, shown only for a booking the
 * server knows, hands the item to onHeading. The last argument is the call's default mask: bit 2
 * says note was left out, so the comment is used.
 */
package app.utils

import android.view.View
import app.booking3.ReservationListItem
import app.text.setTextOrHide
import app.ui.binding.ControlPanelBinding

fun bindOfferCard(
    binding: ControlPanelBinding,
    item: ReservationListItem,
    note: CharSequence?,
    onClick: (Any?) -> Any?,
    onLongClick: (Any?) -> Any?,
    onHeading: (Any?) -> Unit,
    mask: Int,
) {
    val shownNote = if ((mask and 2) != 0 || note == null) item.comment else note
    binding.primaryText.text = item.room
    binding.secondaryText.setTextOrHide(item.place)
    binding.detailText.setTextOrHide(item.date)
    binding.captionText.setTextOrHide(item.time)
    binding.valueText.setTextOrHide(item.amount)
    binding.hintText.setTextOrHide(shownNote)
    binding.root.alpha = if (item.canceled) 0.5f else 1f
    binding.root.setOnClickListener(app.booking6.NumberClickListener(item, onClick, 0))
    binding.root.setOnLongClickListener {
        onLongClick(item)
        true
    }
    binding.primaryButton.visibility = if (item.serverBookingID != null) View.VISIBLE else View.GONE
    binding.primaryButton.setOnClickListener { onHeading(item) }
}
