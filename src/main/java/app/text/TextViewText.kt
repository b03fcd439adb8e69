/*
 * Extension form of ViewUtils.setTextOrHide for Kotlin callers: shows the text in the view, or
 * hides the view (GONE) when the text is null.
 */
package app.text

import android.widget.TextView
import app.update.ViewUtils

fun TextView.setTextOrHide(text: CharSequence?) = ViewUtils.setTextOrHide(this, text)
