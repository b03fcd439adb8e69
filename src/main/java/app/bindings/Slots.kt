/*
 * An untyped holder of a screen's views and values, addressed by slot name (label, detail,
 * progress, content, list, secondary, status, caption, primary). The keys, tickets, top-up and
 * wallet screens keep their views in one, the wallet screen its section, last UI, callbacks,
 * context and inflater in another. Each user casts the slots back.
 */
package app.bindings

import android.view.View
import android.widget.TextView

class Slots(
    var label: Any? = null,
    var detail: Any? = null,
    var progress: Any? = null,
    var content: Any? = null,
    var list: Any? = null,
    var secondary: Any? = null,
    var status: Any? = null,
    var caption: Any? = null,
    var primary: Any? = null,
) {
    companion object {
        /** Shows the text, or hides the view when there is none. */
        @JvmStatic
        fun bindOptional(view: TextView, text: CharSequence?) {
            view.text = text
            view.visibility = if (text == null) View.GONE else View.VISIBLE
        }
    }
}
