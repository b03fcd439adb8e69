/*
 * Shows a text in a view, or hides the view when the text is null.
 */
package app.widgets

import android.view.View
import android.widget.TextView

fun showText(view: TextView, text: CharSequence?) {
    view.text = text
    view.visibility = if (text == null) View.GONE else View.VISIBLE
}
