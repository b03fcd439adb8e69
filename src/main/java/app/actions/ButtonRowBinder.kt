/*
 * Wires a two-button row (the listing screen's buttonRow, an app.layouts.ButtonRowBinding): the
 * first button sends 0 and the second sends 1 to onAction; the row's third button is not part
 * of this form and is hidden.
 */
package app.actions

import android.view.View
import app.layouts.ButtonRowBinding

object ButtonRowBinder {
    @JvmStatic
    fun bind(row: ButtonRowBinding, onAction: (Any?) -> Any?) {
        row.primaryButton.setOnClickListener { onAction(0) }
        row.secondaryButton.setOnClickListener { onAction(1) }
        row.tertiaryButton.visibility = View.GONE
    }
}
