/*
 * The account-deletion screen as its binder keeps it: views, context, the retry and sign-in
 * callbacks, the open confirm dialog and the info last bound (to refill lists only on change).
 */
package app.accountui

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.presenters.DeletionInfo

class DeletionScreen(
    val binding: DeletionBinding,
    val context: Context,
    val retry: () -> Unit,
    val signIn: () -> Unit,
) {
    var confirmDialog: Dialog? = null
    var lastInfo: DeletionInfo? = null

    companion object {
        /** Replaces the list's rows with one text line each, spaced by gapDp. */
        @JvmStatic
        fun fillLines(screen: DeletionScreen, list: LinearLayout, lines: List<String>, gapDp: Int) {
            list.removeAllViews()
            val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gapDp.toFloat(), screen.context.resources.displayMetrics).toInt()
            for ((index, line) in lines.withIndex()) {
                val text = TextView(screen.context)
                text.text = line
                text.textSize = 15f
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                if (index > 0) params.topMargin = gap
                list.addView(text, params)
            }
        }
    }
}
