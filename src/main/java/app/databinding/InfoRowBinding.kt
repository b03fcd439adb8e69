/*
 * Binding of one ticket info row (layout settings_row): a vertical LinearLayout with the label
 * line above the value line. StateBinder inflates a row per InfoRow and binds it here. A missing
 * child is reported by its resource name.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import place.psycho.prototype.R

class InfoRowBinding(
    @JvmField val root: LinearLayout,
    @JvmField val label: TextView,
    @JvmField val value: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): InfoRowBinding {
            var id = R.id.label
            val label = ViewBindings.findChildViewById<TextView>(view, id)
            if (label != null) {
                id = R.id.value
                val value = ViewBindings.findChildViewById<TextView>(view, id)
                if (value != null) {
                    return InfoRowBinding(view as LinearLayout, label, value)
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
