/*
 * Draws the schedule grid's selection plate and, during a block drag, the move preview over the
 * rows. Both are a picked room and day with a minute range: the column is the first row's cell of
 * that room and day, and the range maps to y the way the rows do (one row per 30 minutes, measured
 * from the first row's minute at adapter position 0). The plate is filled with its colour and
 * outlined; the preview is filled with its colour when the target is free and with the error
 * colour when it is not. All values are read through the providers on each draw.
 */
package app.calendar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.RecyclerView
import app.color.ColorResolver
import app.common.BookingUtils
import app.schedule.ScheduleBookingBlock
import app.schedule.ScheduleSelectionPlate
import app.schedule2.ScheduleMovePreview
import app.schedule2.SchedulePick
import app.update.ViewUtils
import place.psycho.prototype.R

class GridOverlayDecoration(
    private val recycler: RecyclerView,
    private val metricsProvider: () -> ScheduleViewport,
    private val plateProvider: () -> ScheduleSelectionPlate?,
    private val previewProvider: () -> ScheduleMovePreview?,
    private val blocksProvider: () -> List<List<ScheduleBookingBlock>>,
) : RecyclerView.ItemDecoration() {

    private val context = recycler.context
    private val accentColor = ColorResolver.resolve(context, R.color.accent)
    private val errorColor = ColorResolver.resolve(context, R.color.status_error)
    private val radius = BookingUtils.dpToPx(context, 6).toFloat()
    private val inset = BookingUtils.dpToPx(context, 2).toFloat()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = BookingUtils.dpToPx(context, 2).toFloat()
    }
    private val rect = RectF()

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val metrics = metricsProvider()
        if (metrics.columnWidth <= 0) return
        canvas.save()
        // The time column stays clear, as the other decorations keep it.
        canvas.clipRect(metrics.timeWidth + metrics.offset, 0, metrics.offset + metrics.width, parent.height)
        plateProvider()?.let { plate ->
            if (place(plate.pick, metrics)) {
                draw(canvas, colorOf(plate.colorHex, accentColor))
            }
        }
        previewProvider()?.let { preview ->
            if (place(preview.pick, metrics)) {
                draw(canvas, if (preview.isFree) colorOf(preview.colorHex, accentColor) else errorColor)
            }
        }
        canvas.restore()
    }

    private fun draw(canvas: Canvas, color: Int) {
        fillPaint.color = Color.argb(0x55, Color.red(color), Color.green(color), Color.blue(color))
        strokePaint.color = color
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
        canvas.drawRoundRect(rect, radius, radius, strokePaint)
    }

    /** Sets [rect] to the area of [pick]; false when its column or the rows are not on screen. */
    private fun place(pick: SchedulePick, metrics: ScheduleViewport): Boolean {
        val adapter = recycler.adapter as? ScheduleGridAdapter ?: return false
        val rows = adapter.currentList
        val first = rows.firstOrNull() ?: return false
        val column = first.cells.indexOfFirst { it.roomId == pick.roomID && it.day == pick.day }
        if (column < 0) return false
        val child = recycler.getChildAt(0) ?: return false
        val position = recycler.getChildAdapterPosition(child)
        if (position == RecyclerView.NO_POSITION) return false
        val rowHeight = child.height.toFloat()
        if (rowHeight <= 0f) return false
        val top0 = child.top - position * rowHeight
        val left = metrics.timeWidth + column * metrics.columnWidth + inset
        rect.set(
            left,
            top0 + (pick.range.start - first.minute) * rowHeight / 30f + inset,
            left + metrics.columnWidth - 2 * inset,
            top0 + (pick.range.end - first.minute) * rowHeight / 30f - inset,
        )
        return rect.bottom > rect.top
    }

    private fun colorOf(hex: String?, fallback: Int): Int = ViewUtils.parseColor(hex)?.toInt() ?: fallback
}
