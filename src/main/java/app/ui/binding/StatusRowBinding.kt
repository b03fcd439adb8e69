/*
 * The bill list's status row (layout bill_row_status): its text and action button, bound as the
 * text-and-button row shape (ActionRowBinding) the row holder takes. A missing view is named in a
 * NullPointerException, as the other bindings do.
 */
package app.ui.binding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import place.psycho.prototype.R

object StatusRowBinding {
    @JvmStatic
    fun bind(root: View): ActionRowBinding {
        val text = root.findViewById<TextView>(R.id.bill_row_status_text)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.bill_row_status_text))
        val button = root.findViewById<Button>(R.id.bill_row_status_button)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.bill_row_status_button))
        return ActionRowBinding(root as LinearLayout, text, button)
    }
}
