/*
 * A panel of stacked rows (the side menu, the info page) with what its binder caches between
 * binds: its views, the login and session flags it was built for (shownPrimary, shownSecondary),
 * the profile header, a flag, a dialog, the support, language and cache items (firstSlot..
 * thirdSlot), the sign-in links and the retry action. It builds its own rows: labels, dividers
 * and items with a title, optional icon, badge and value.
 */
package app.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.kinds.ViewSlots

class MenuPanel(val context: Context, var views: Any?) {
    var shownPrimary: Any? = null
    var shownSecondary: Any? = null
    var current: Any? = null
    var flag: Boolean = false
    var dialog: Dialog? = null
    var firstSlot: Any? = null
    var secondSlot: Any? = null
    var thirdSlot: Any? = null
    var links: Any? = null
    var retryAction: Any? = null
    var onItemClick: ((Int) -> Unit)? = null

    fun dp(value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** A plain text row. */
    fun label(text: String): TextView {
        val view = TextView(context)
        view.text = text
        view.textSize = 15f
        view.setPadding(dp(16), dp(12), dp(16), dp(12))
        return view
    }

    /** A one-pixel divider inset from the start by insetDp, at the given alpha. */
    fun divider(container: LinearLayout, insetDp: Int, alpha: Float) {
        val view = View(container.context)
        view.setBackgroundColor(0x1F000000)
        view.alpha = alpha
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        params.marginStart = dp(insetDp)
        container.addView(view, params)
    }

    /**
     * An item row: optional icon, title, a badge dot and a value at the end; the click goes to
     * onClick. Returns its views as root, title, badge and value.
     */
    fun item(container: LinearLayout, titleRes: Int, iconRes: Int?, onClick: View.OnClickListener?): ViewSlots {
        val row = LinearLayout(container.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dp(52)
        row.setPadding(dp(16), 0, dp(16), 0)
        if (iconRes != null) {
            val icon = ImageView(container.context)
            icon.setImageDrawable(ContextCompat.getDrawable(container.context, iconRes))
            val params = LinearLayout.LayoutParams(dp(24), dp(24))
            params.marginEnd = dp(16)
            row.addView(icon, params)
        }
        val title = TextView(container.context)
        title.setText(titleRes)
        title.textSize = 17f
        row.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val badge = View(container.context)
        badge.visibility = View.GONE
        badge.setBackgroundColor(0xFFE53935.toInt())
        val badgeParams = LinearLayout.LayoutParams(dp(8), dp(8))
        badgeParams.marginEnd = dp(8)
        row.addView(badge, badgeParams)
        val value = TextView(container.context)
        value.textSize = 15f
        row.addView(value)
        row.setOnClickListener(onClick)
        container.addView(row)
        return ViewSlots(row, title, badge, value)
    }
}
