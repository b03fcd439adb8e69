/*
 * Draws labels over the booking blocks of a schedule list and exposes the same geometry for
 * placing views. forEachVisibleBlock turns each block's start and end minutes into pixel edges,
 * measured from adapter position 0 as derived from the first visible child, and reports only
 * blocks that overlap the list's height. onDraw clips the canvas to the day columns and passes
 * each block to BlockLabelPainter. drawLabel fits text and an optional icon into a given width.
 * Paints, icons and dimensions are built once and reused on every frame.
 */
package app.calendar

import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.BookingUtils
import app.coroutine.AppUtils
import app.resource.ColorResolver
import n.DrawableLoader
import app.schedule.ScheduleBookingBlock
import place.psycho.prototype.R

class TimeLabelDecoration(
    private val recyclerView: RecyclerView,
    private val gridProvider: FieldSupplier,
    private val scrollProvider: FieldSupplier,
    private val blocksProvider: ItemLookup
) : RecyclerView.ItemDecoration() {

    /**
     * The pixel height of one row, which is the unit for converting minutes to y.
     */
    val rowHeight = recyclerView.context.resources.getDimensionPixelSize(R.dimen.event_height)
    val labelPadding = BookingUtils.dpToPx(recyclerView.context, 6).toFloat()
    val gutter = BookingUtils.dpToPx(recyclerView.context, 2).toFloat()
    val shadowOffset = BookingUtils.dpToPx(recyclerView.context, 1).toFloat()
    val textGap = BookingUtils.dpToPx(recyclerView.context, 3).toFloat()
    val labelColor: Int = ColorResolver.resolveColor(recyclerView.context, 2131034196)
    val clipBounds = RectF()
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val patternPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    init {
        // The stripes bitmap is tiled in both directions, so patternPaint can fill any rectangle
        // with a repeating pattern.
        val bitmap = BitmapFactory.decodeResource(recyclerView.context.resources, R.drawable.diagonal_stripes)
        patternPaint.shader = BitmapShader(
            bitmap,
            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT
        )
    }

    /**
     * Label text is 12 sp, so it scales with the device font setting. Its shadow is offset by
     * shadowOffset and blurred by textGap.
     */
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = -0x1
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f,
                recyclerView.context.resources.displayMetrics
            )
            typeface =
                AppUtils.getAppComponent(recyclerView).buttonTypeface
            setShadowLayer(textGap, shadowOffset, shadowOffset, -0x41000000)
        }

    /**
     * mutate gives this decoration its own drawable state, so the tint does not spread to other
     * users of the same resource.
     */
    val primaryIcon: Drawable? =
        DrawableLoader.loadDrawable(
            recyclerView.context,
            R.drawable.ic_site_mono
        )?.mutate()?.apply { setTint(-0x1) }
    val secondaryIcon: Drawable? =
        DrawableLoader.loadDrawable(
            recyclerView.context,
            R.drawable.ic_cube_mono_3
        )?.mutate()?.apply { setTint(-0x1) }

    /**
     * Calls [visitor] with the day, the block and its left, top, right and bottom edges
     * for every block of the visible days that overlaps the list's visible height.
     */
    fun forEachVisibleBlock(visitor: (Int, ScheduleBookingBlock, Float, Float, Float, Float) -> Unit) {
        // Each early return reports nothing: there is no scroll value, no child, or a first child
        // not yet bound to an adapter position.
        val state = scrollProvider.invoke() as Int? ?: return
        val firstVisible: View = recyclerView.getChildAt(0) ?: return
        val position: Int = recyclerView.getChildViewHolder(firstVisible)?.let { it.absoluteAdapterPosition } ?: RecyclerView.NO_POSITION
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // The on-screen top of adapter position 0. For example, a first child with top -20 at
        // position 3 and rowHeight 100 gives -320.
        val firstRoomTop: Float = (firstVisible.top - (position * rowHeight)).toFloat()
        val columns = gridProvider.invoke() as ScheduleViewport
        val columnWidth: Int = columns.columnWidth
        val minWidth = gutter * 2
        // A column no wider than both gutters together would leave zero or negative block width.
        if (columnWidth <= minWidth) {
            return
        }
        val rowRange = columns.visibleRange()
        var dayIndex: Int = rowRange.first
        val endInclusive: Int = rowRange.last

        if (dayIndex <= endInclusive) {
            while (true) {
                // For example, timeWidth 60, columnWidth 200, gutter 4 and day 2 give x 464 and
                // right 660.
                val itemX: Float = columns.timeWidth + (dayIndex * columnWidth) + gutter
                val itemRight = columnWidth + itemX - minWidth

                @Suppress("UNCHECKED_CAST")
                (blocksProvider.invoke(dayIndex) as List<ScheduleBookingBlock>).forEach {
                    // Rows are 30 minutes high
                    val blockTop = (((it.startMinute - state).toFloat() * rowHeight.toFloat() / 30f) + firstRoomTop) + shadowOffset
                    val blockBottom = (it.endMinute - state) * rowHeight.toFloat() / 30f + firstRoomTop - shadowOffset

                    // Blocks entirely above or below the list are dropped. So are blocks too short
                    // to survive trimming shadowOffset from both ends.
                    if (blockBottom > 0.0f && blockTop < recyclerView.height && blockBottom > blockTop) {
                        visitor.invoke(dayIndex, it, itemX, blockTop, itemRight, blockBottom)
                    }
                }

                // Checking before incrementing ends the inclusive range without stepping past
                // endInclusive.
                if (dayIndex == endInclusive) {
                    break
                }
                dayIndex++
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val columns = gridProvider.invoke() as ScheduleViewport
        // save and restore keep this clip from affecting later drawing on the shared canvas.
        canvas.save()
        val offset: Int = columns.offset
        // The clip leaves out the time column on the left, and offset shifts both horizontal
        // edges.
        canvas.clipRect(
            columns.timeWidth + offset,
            0,
            offset + columns.width,
            parent.height
        )
        forEachVisibleBlock(
            BlockLabelPainter(
                canvas,
                this
            )
        )
        canvas.restore()
    }

    /**
     * Draws [label] and optionally [icon] centred on x = 0 and [centerY], within [maxWidth].
     * With [iconOrText] the icon is dropped when both do not fit but the text does, and the
     * text is dropped when it does not fit on its own.
     */
    fun drawLabel(canvas: Canvas, label: String, icon: Drawable?, maxWidth: Float, centerY: Float, iconOrText: Boolean) {
        val textHeight = textPaint.textSize
        val labelWidth = textPaint.measureText(label)
        val iconPadding = this.textGap

        // The icon needs a square textHeight wide. Without iconOrText it shows whenever it fits,
        // and the text is ellipsized into the remaining width. With iconOrText it shows only when
        // text, gap and icon all fit, or when the text alone overflows and the icon replaces it.
        val showIcon = icon != null && textHeight <= maxWidth &&
                ((iconOrText && (labelWidth + iconPadding + textHeight <= maxWidth || labelWidth > maxWidth)) || !iconOrText)

        val labelInset = if (showIcon) textHeight + iconPadding else 0.0f

        // For example, maxWidth 40, textHeight 30 and a label 80 wide draw only a centred icon,
        // from -15 to 15.
        val truncatedLabel = if (iconOrText && showIcon && labelWidth > maxWidth) {
            ""
        } else {
            val availableWidth = maxWidth - labelInset
            TextUtils.ellipsize(
                label, textPaint, if (availableWidth < 0.0f) 0.0f else availableWidth, TextUtils.TruncateAt.END
            ).toString()
        }

        val truncatedWidth = textPaint.measureText(truncatedLabel)
        // With no text, the icon is centred by its own width, and the gap is left out.
        val centeringOffset = if (truncatedLabel.length == 0 && showIcon) textHeight else labelInset
        // For example, maxWidth 100, textHeight 30, gap 6 and a label 50 wide: the icon shows and
        // the inset is 36. startX is -43, the icon spans -43 to -13, and the text runs from -7 to
        // 43.
        val startX = -(truncatedWidth + centeringOffset) / 2

        if (showIcon && icon != null) {
            val iconTop = centerY - (textHeight / 2)
            icon.setBounds(AppUtils.roundToInt(startX), AppUtils.roundToInt(iconTop), AppUtils.roundToInt(startX + textHeight), AppUtils.roundToInt(iconTop + textHeight))
            icon.draw(canvas)
        }

        val textX = startX + labelInset
        // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
        // vertically on centerY.
        val halfTextHeight = (textPaint.ascent() + textPaint.descent()) / 2

        canvas.drawText(truncatedLabel, textX, centerY - halfTextHeight, textPaint)
    }
}
