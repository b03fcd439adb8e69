/*
 * The slot under the ticket details where the refund card goes: a title, the refund amount and a
 * button that asks for it. Without a card the slot is hidden.
 */
package app.details.map

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

// A refund offer as the panel shows it: title, amount text, button label; enabled lets it be asked.
data class RefundCard(val title: String, val amount: String, val action: String, val enabled: Boolean)

class PanelSlot(
    private val container: LinearLayout,
    private val title: TextView,
    private val amount: TextView,
    private val button: Button,
    private val onRequest: () -> Unit,
) {
    fun showRefund(card: RefundCard?) {
        container.visibility = if (card != null) android.view.View.VISIBLE else android.view.View.GONE
        if (card == null) return
        title.text = card.title
        amount.text = card.amount
        button.text = card.action
        button.isEnabled = card.enabled
        button.setOnClickListener { onRequest() }
    }
}
