/*
 * A one-line text row added to a list (the codes list): a TextView inflated into the parent.
 */
package app.bindings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

class TextRowBinding(val text: TextView) {
    companion object {
        /** Creates the row and adds it to the parent. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TextRowBinding {
            val view = TextView(inflater.context)
            val padding = (16 * view.resources.displayMetrics.density).toInt()
            view.setPadding(padding, padding / 2, padding, padding / 2)
            view.textSize = 17f
            parent.addView(view)
            return TextRowBinding(view)
        }
    }
}
