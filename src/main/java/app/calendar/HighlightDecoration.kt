/*
 * Draws the schedule grid's time highlight beneath the RecyclerView's rows: a shaded band over
 * past day columns, today's column shaded down to the elapsed rows, a current-time line with a
 * dot, and a time label on the time axis. The owner sets highlight, and onDraw reads the column
 * layout from host.tabController.viewport. It rebuilds every y coordinate from the first attached child,
 * treating all rows as that child's height.
 */
package app.calendar

import place.psycho.prototype.R

import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.color.ColorResolver
import app.common.BookingUtils
import app.coroutine.AppUtils
import app.schedule.ScheduleClock
import kotlin.math.abs

class HighlightDecoration(
    view: View,
    private val host: ScheduleInvoker
) : RecyclerView.ItemDecoration() {

    /**
     * Alpha 61 of 255 leaves the grid colour about a quarter opaque, so shaded rows stay readable.
     */
    private val gridPaint = Paint().apply {
        color = ColorResolver.resolve(view.context, R.color.date_strip_grid)
        alpha = 61
    }
    private val dividerPaint = Paint().apply {
        color = ColorResolver.resolve(view.context, R.color.canvas)
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorResolver.resolve(view.context, R.color.line_live)
        typeface = AppUtils.getAppComponent(view).getCalendarTypeface()
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 11f, view.context.resources.displayMetrics
        )
    }
    private val dotRadius = BookingUtils.dpToPx(view.context, 3).toFloat()
    private val barThickness = BookingUtils.dpToPx(view.context, 1).toFloat()

    /**
     * Nothing is drawn while this is null.
     */
    var highlight: ScheduleClock? = null

    override fun onDraw(canvas: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
        val highlight = highlight ?: return
        val metrics = host.tabController.viewport
        if (metrics.columnWidth <= 0 || recyclerView.childCount == 0) return
        val view = recyclerView.getChildAt(0)
        val holder = recyclerView.getChildViewHolder(view)
        val position = holder?.absoluteAdapterPosition ?: -1
        if (position == -1) return
        val rowHeight = view.height.toFloat()
        if (rowHeight <= 0f) return

        // Projects the top of item 0 from the first attached child. Example: a child at top -20 in
        // position 3 with 100 px rows gives top -320, and 10 items give bottom 680.
        val top = view.top - position * rowHeight
        val bottom = top + state.itemCount * rowHeight

        // Shaded areas and the current-time line are clipped to the grid, right of the time axis.
        val left = (metrics.offset + metrics.timeWidth).toFloat()
        // Right edge of the past columns. Example: 2 past columns of 80 px after a 50 px time axis
        // give 210, and one today column makes elapsed 290.
        val past = (highlight.pastColumns * metrics.columnWidth + metrics.timeWidth).toFloat()
        val elapsed = past + highlight.todayColumns * metrics.columnWidth
        val nowY = highlight.now?.let { top + it.row * rowHeight }

        canvas.save()
        canvas.clipRect(left, 0f, metrics.totalWidth().toFloat(), recyclerView.height.toFloat())
        canvas.drawRect(metrics.timeWidth.toFloat(), top, past, bottom, gridPaint)
        canvas.drawRect(past, top, elapsed, top + highlight.elapsedRows * rowHeight, gridPaint)
        if (nowY != null) {
            // Current-time line with a dot at its start.
            val lineLeft = maxOf(past, left + dotRadius)
            canvas.drawRect(lineLeft, nowY, elapsed, nowY + barThickness, labelPaint)
            // The dot is skipped when the line has no length or the past edge lies left of the
            // grid offset.
            if (lineLeft < elapsed && past >= metrics.offset) {
                canvas.drawCircle(lineLeft, nowY, dotRadius, labelPaint)
            }
        }
        canvas.restore()

        // The time label sits on the time axis, outside the clip.
        val now = highlight.now ?: return
        val label = now.label
        if (nowY == null) return
        val baseline = 2f
        val fontMetrics = labelPaint.fontMetrics
        val labelHeight = fontMetrics.bottom - fontMetrics.top
        // Stops when the line is more than half a label height above or below the list, where the
        // label would be wholly off screen.
        if (nowY < -labelHeight / baseline || nowY > recyclerView.height + labelHeight / baseline) return

        // Blank the hour captions that the label would overlap.
        val strip = (metrics.offset).toFloat()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val caption = child.findViewById<TextView>(R.id.time)!!
            if (caption.text.isEmpty()) continue
            // A caption counts as overlapped when its row top, lowered by half a label height,
            // lies within one label height of the line.
            if (abs(child.top + labelHeight / baseline - nowY) < labelHeight) {
                canvas.drawRect(strip, child.top.toFloat(), left, child.top + labelHeight, dividerPaint)
            }
        }

        canvas.drawRect(strip, nowY - labelHeight / baseline, left, nowY + labelHeight / baseline, dividerPaint)
        // Subtracting the mean of the font's top and bottom centres the glyph box on the line, and
        // x is the middle of the time strip.
        val baselineY = nowY - (fontMetrics.top + fontMetrics.bottom) / baseline
        canvas.drawText(label, (strip + left) / baseline, baselineY, labelPaint)
    }
}
