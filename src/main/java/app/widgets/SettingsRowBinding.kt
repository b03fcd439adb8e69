/*
 * One row of the settings panel, built in code: a horizontal row with the leading icon, the title
 * taking the rest of the width, a badge dot (hidden until the side menu shows it) and a trailing
 * arrow, which also holds the row's value. inflate adds the row to its parent and returns its
 * views; SettingsBinder.addRow styles them.
 */
package app.widgets

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.kinds.ViewSlots

class SettingsRowBinding(
    override val root: LinearLayout,
    val iconView: ImageView,
    val titleText: TextView,
    val arrowText: TextView,
    badgeView: View,
) : ViewSlots(root, titleText, badgeView, arrowText, iconView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): SettingsRowBinding {
            val context = inflater.context
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            val icon = ImageView(context)
            val title = TextView(context)
            val arrow = TextView(context)
            val badge = View(context).apply {
                visibility = View.GONE
                setBackgroundColor(0xFFE53935.toInt())
            }
            val iconSize = (24 * context.resources.displayMetrics.density + 0.5f).toInt()
            root.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize).apply {
                marginEnd = (16 * context.resources.displayMetrics.density + 0.5f).toInt()
            })
            root.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val badgeSize = (8 * context.resources.displayMetrics.density + 0.5f).toInt()
            root.addView(badge, LinearLayout.LayoutParams(badgeSize, badgeSize).apply { marginEnd = badgeSize })
            root.addView(arrow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            parent.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return SettingsRowBinding(root, icon, title, arrow, badge)
        }
    }
}
