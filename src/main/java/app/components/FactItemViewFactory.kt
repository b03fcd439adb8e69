/*
 * Small view and text helpers that several screens call under this name. parseDialNumber reads
 * typed text as a number to dial: spaces, dashes, dots and parentheses are dropped, an optional
 * leading + is kept, and the rest must be 1 to 15 digits (else null). applyColor gives a text the
 * colour of a "#RRGGBB"/"#AARRGGBB" value and leaves it unchanged when there is none. create
 * makes one fact of a facts row (a metro station's name on a room card) as a 15sp text.
 */
package app.components

import android.content.Context
import android.widget.TextView
import app.update.ViewUtils

object FactItemViewFactory {
    @JvmStatic
    fun parseDialNumber(text: String): String? {
        val compact = text.filterNot { it == ' ' || it == '-' || it == '.' || it == '(' || it == ')' }
        val digits = compact.removePrefix("+")
        if (digits.isEmpty() || digits.length > 15 || !digits.all { it in '0'..'9' }) return null
        return compact
    }

    @JvmStatic
    fun create(context: Context, text: String): TextView = ViewUtils.createText(context, text, 15f, 0, 24)

    @JvmStatic
    fun applyColor(view: TextView, colorHex: String?) {
        ViewUtils.parseColor(colorHex)?.let { view.setTextColor(it.toInt()) }
    }
}
