/*
 * Renders one schedule row as a frame that holds a time label and one TextView per visible day,
 * each placed from the adapter's grid metrics. The adapter sets currentWeek and then calls
 * refreshDays. The holder keeps the metrics from its last full pass in metrics and compares them
 * on the next call to skip needless work. Day views live in dayViews while their day is visible
 * and move to recycledViews once out of range, so scrolling reuses views. Each rebound view takes
 * its colours, text, accessibility actions and click listener from its ScheduleCell.
 */
package app.calendar

import place.psycho.prototype.R

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.AccessibilityAction
import app.color.ColorResolver
import app.common.BookingUtils
import app.coroutine.AppUtils
import app.schedule.ScheduleRow
import app.schedule.model.CellEdge
import app.schedule.model.CellState
import app.ui.binding.FrameTextBinding
import app.view.ViewUtils

/**
 * Shows one row's cells as `TextView`s positioned by the grid metrics, and
 * reuses the views of days that leave the visible range.
 */
class DayViewHolder(
    internal val owner: ScheduleGridAdapter,
    internal val binding: FrameTextBinding,
) : RecyclerView.ViewHolder(binding.frame) {

    private val context = binding.frame.context
    private val textColor = ColorResolver.resolve(context, R.color.text_primary)

    // Views of the bound days by day index, and detached views kept for reuse.
    internal val dayViews = mutableMapOf<Int, TextView>()
    private val recycledViews = ArrayList<TextView>()
    /**
     * refreshDays returns at once while this is null.
     */
    var currentWeek: ScheduleRow? = null
    /**
     * Grid metrics as they stood at the end of the last pass; refreshDays sets this at its end.
     */
    var metrics = ScheduleViewport()

    init {
        AppUtils.getAppComponent(binding.frame).applyTypefaces(binding.frame)
    }

    /**
     * Re-lays the day cells of the visible range for the week this holder shows.
     * Unless [force] is set, nothing is redone when neither the column widths nor
     * the visible range changed since the last pass.
     */
    fun refreshDays(force: Boolean) {
        val week = currentWeek ?: return
        // Follow the grid's horizontal offset.
        binding.label.translationX = owner.gridMetrics.offset.toFloat()

        // Keep the label at the grid's time-axis width.
        if (owner.gridMetrics.timeWidth > 0 &&
            binding.label.layoutParams.width != owner.gridMetrics.timeWidth
        ) {
            binding.label.layoutParams.width = owner.gridMetrics.timeWidth
            // Setting the same params back makes the label request a layout, so the new width
            // takes effect.
            binding.label.layoutParams = binding.label.layoutParams
        }

        val range = owner.gridMetrics.visibleRange()
        val widthChanged = owner.gridMetrics.columnWidth != metrics.columnWidth ||
            owner.gridMetrics.timeWidth != metrics.timeWidth
        if (!force && !widthChanged && range == metrics.visibleRange()) return

        val cells = week.cells

        // Days outside the visible range or past the row's cells lose their views to the reuse
        // list. Example: moving from 2..5 to 3..6 frees day 2's view.
        val stale = dayViews.keys.filterNot { it <= range.last && it >= range.first && it in cells.indices }
        stale.forEach { day ->
            dayViews.remove(day)?.let {
                binding.frame.removeView(it)
                recycledViews.add(it)
            }
        }

        for (day in range.first..range.last) {
            val cell = cells.getOrNull(day) ?: continue
            val view = if (!force && !widthChanged) dayViews[day] else dayViews[day] ?: null
            // Without a forced pass or a width change, days that already have a view are left
            // alone and only newly visible days are built.
            if (view != null && !force && !widthChanged) continue

            val button = dayViews[day] ?: run {
                // Reuse a detached view before creating one.
                ((if (recycledViews.isEmpty()) null else recycledViews.removeAt(recycledViews.lastIndex))
                    ?: TextView(context).apply {
                        id = View.generateViewId()
                        gravity = Gravity.CENTER
                        typeface = AppUtils.getAppComponent(binding.frame).regularTypeface
                        textSize = 13f
                        maxLines = 1
                    })
                    .also {
                        dayViews[day] = it
                        binding.frame.addView(it)
                    }
            }

            button.layoutParams = owner.gridMetrics.layoutParamsFor(day).apply {
                // A 1 dp bottom margin leaves a gap between rows.
                bottomMargin = BookingUtils.dpToPx(context, 1)
            }

            // The cleaning caption shows only on gap cells whose column is at least 82 dp wide.
            val wideEnough = owner.gridMetrics.columnWidth >= BookingUtils.dpToPx(context, 82)
            val slot = cell.state
            val colorRes = when {
                slot == CellState.GAP -> R.color.canvas_elevated
                // Closed cells, and free cells that are not live, take the separator colour.
                slot == CellState.CLOSED || !cell.live && slot == CellState.FREE -> R.color.separator
                else -> R.color.canvas
            }
            button.setBackgroundColor(ColorResolver.resolve(context, colorRes))
            button.setTextColor(textColor)
            button.text = if (wideEnough && slot == CellState.GAP) context.getString(R.string.schedule_parts_cleaning) else null
            // Cells under a booking block are hidden from accessibility unless they are selected.
            val accessible = !cell.hasBookingBlock || cell.selected
            button.contentDescription = if (accessible) cell.description else null
            button.importantForAccessibility =
                if (accessible) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO

            val edge = cell.edge
            if (edge != null) {
                val startEdge = edge == CellEdge.START
                // End edges anchor 30 minutes past the cell's minute, and the two actions then
                // shift the anchor by 30 in either direction.
                val anchor = if (startEdge) cell.minute else cell.minute + 30
                val longPressLabel = if (startEdge) R.string.schedule_parts_extend else R.string.schedule_parts_extend_end
                val longPressHint = if (startEdge) R.string.schedule_parts_extend_hint else R.string.schedule_parts_extend_end_hint
                ViewUtils.addAccessibilityAction(
                    button,
                    AccessibilityAction(R.id.storno1),
                    context.getString(longPressLabel),
                    LongPressListener(owner, cell, edge, anchor, 0)
                )
                ViewUtils.addAccessibilityAction(
                    button,
                    AccessibilityAction(R.id.storno2),
                    context.getString(longPressHint),
                    LongPressListener(owner, cell, edge, anchor, 1)
                )
            } else if (button.isSelected) {
                ViewUtils.removeAccessibilityAction(button, R.id.storno1)
                ViewUtils.notifyAccessibilityStateChanged(button, 0)
                ViewUtils.removeAccessibilityAction(button, R.id.storno2)
                ViewUtils.notifyAccessibilityStateChanged(button, 0)
            }

            button.isSelected = cell.selected
            // MINE cells get the move action and disclosed cells the remove action. Selected cells
            // get no listener, and all other cells open the block.
            val clickListener = if (slot == CellState.MINE) ActionClickListener(owner, cell, 0) else if (cell.disclosedId != null) ActionClickListener(owner, cell, 1) else if (cell.selected) null else ActionClickListener(owner, cell, 2)
            button.setOnClickListener(clickListener)
            button.isClickable = clickListener != null
            button.isFocusable = true
        }

        metrics = owner.gridMetrics
    }

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
