/*
 * The visitor that TimeLabelDecoration.onDraw passes to forEachVisibleBlock: for each visible
 * booking block it fills the block (with its colour, or the decoration's label colour without one;
 * someone else's booking gets the diagonal stripes over it) and draws the block's label, centred
 * in the block and fitted into its width less the label padding on both sides, with the
 * decoration's icon for the block's seat state (own booking: primary icon, booking in the cart:
 * secondary icon). A block too low for one line of text gets no label, and a hidden block nothing.
 * The canvas is clipped to the block, so a label never spills into a neighbour.
 */
package app.calendar

import android.graphics.Canvas
import app.route.SeatState
import app.schedule.ScheduleBookingBlock
import app.update.ViewUtils

internal class BlockLabelPainter(
    private val canvas: Canvas,
    private val decoration: TimeLabelDecoration,
) : (Int, ScheduleBookingBlock, Float, Float, Float, Float) -> Unit {

    override fun invoke(day: Int, block: ScheduleBookingBlock, left: Float, top: Float, right: Float, bottom: Float) {
        val d = decoration
        if (!block.visible) return
        d.clipBounds.set(left, top, right, bottom)
        d.fillPaint.color = ViewUtils.parseColor(block.colorHex)?.toInt() ?: d.labelColor
        canvas.drawRoundRect(d.clipBounds, d.gutter, d.gutter, d.fillPaint)
        if (block.slot == SeatState.BUSY || block.slot == SeatState.DISCLOSED) {
            canvas.drawRoundRect(d.clipBounds, d.gutter, d.gutter, d.patternPaint)
        }
        val maxWidth = right - left - 2 * d.labelPadding
        if (maxWidth <= 0f || bottom - top < d.textPaint.textSize) return
        val icon = when (block.slot) {
            SeatState.MINE -> d.primaryIcon
            SeatState.IN_CART -> d.secondaryIcon
            else -> null
        }
        canvas.save()
        canvas.clipRect(d.clipBounds)
        // drawLabel centres on x = 0, so the origin moves to the block's centre line.
        canvas.translate((left + right) / 2, 0f)
        d.drawLabel(canvas, block.label, icon, maxWidth, (top + bottom) / 2, true)
        canvas.restore()
    }
}
