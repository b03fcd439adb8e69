/*
 * The schedule grid's slot hint: a short message bubble shown over the grid inside the frame it is
 * given (ScheduleTabController's bannerFrame) next to the tapped cell. The bubble never covers the
 * time column (containerWidth from the left) or the column headers (containerHeight from the top),
 * hides itself after two seconds, and reset removes it at once (on relayout).
 */
package app.timecolumn

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.update.ViewUtils

class TimeColumnAdapter(private val frame: FrameLayout) {
    private var tooltip: TextView? = null
    private val hide = Runnable { reset() }

    fun showTooltip(anchorView: View, containerWidth: Int, containerHeight: Int, messageRes: Int) {
        reset()
        val context = frame.context
        val padding = ViewUtils.dpToPx(context, 8)
        val view = TextView(context).apply {
            setText(messageRes)
            setTextColor(Color.WHITE)
            textSize = 13f
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
            background = GradientDrawable().apply {
                setColor(0xDD333333.toInt())
                cornerRadius = ViewUtils.dpToPx(context, 8).toFloat()
            }
        }
        // The anchor's position relative to the frame decides where the bubble goes: just above the
        // cell, kept right of the time column and below the headers.
        val anchor = IntArray(2)
        val origin = IntArray(2)
        anchorView.getLocationInWindow(anchor)
        frame.getLocationInWindow(origin)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.leftMargin = maxOf(anchor[0] - origin[0], containerWidth)
        params.topMargin = maxOf(anchor[1] - origin[1] - ViewUtils.dpToPx(context, 36), containerHeight)
        frame.addView(view, params)
        tooltip = view
        frame.postDelayed(hide, 2000)
    }

    fun reset() {
        frame.removeCallbacks(hide)
        tooltip?.let { frame.removeView(it) }
        tooltip = null
    }
}
