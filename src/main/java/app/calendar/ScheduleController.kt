/*
 * Holds shared state for the schedule's overlay of block views: the list, the horizontal scroller,
 * the overlay container, the decoration and the day lookups. itemViews maps each BlockKey to its
 * holder. Construction registers scroll and layout-change listeners, so the controller must be
 * built once those views exist. scheduleLayout batches repeated requests into one action posted
 * for the next animation frame.
 */
package app.calendar

import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.fragment.LayoutAction
import app.schedule.ScheduleBookingBlock
import app.schedule.ScheduleCell
import app.sequence.ActionHolder
import app.ui.LayoutChangeListener
import app.util.ScrollListenerAdapter
import place.psycho.prototype.frameworks.ui.schedule.ScheduleHorizontalScroll

internal class ScheduleController(
    internal val recyclerView: RecyclerView,
    internal val scrollView: ScheduleHorizontalScroll,
    val container: FrameLayout,
    internal val decoration: TimeLabelDecoration,
    internal val blocksForDay: ItemLookup,
    internal val spacing: ActionHolder<*>,
    calendarState: (ScheduleBookingBlock, ScheduleCell) -> Boolean
) {
    internal val calendarState: (ScheduleBookingBlock, ScheduleCell) -> Boolean = calendarState

    /**
     * An insertion-ordered map. BlockPlacer adds holders here and attaches their views to the
     * container.
     */
    val itemViews: LinkedHashMap<BlockKey, ScheduleViewHolder> = LinkedHashMap<BlockKey, ScheduleViewHolder>()
    var layoutPending: Boolean = false
    val containerLocation: IntArray = IntArray(2)
    val scratchOffset: IntArray = IntArray(2)
    val scratchSize: IntArray = IntArray(2)
    val accessibilityManager: AccessibilityManager = this.container.context.getSystemService("accessibility") as AccessibilityManager

    init {
        this.recyclerView.addOnScrollListener(ScrollListenerAdapter(3, this))
        this.container.addOnLayoutChangeListener(LayoutChangeListener(3, this))
    }

    fun scheduleLayout() {
        // While layoutPending stays true, further calls post nothing, and this method never clears
        // the flag.
        if (!this.layoutPending) {
            this.layoutPending = true
            this.container.postOnAnimation(LayoutAction(16, this))
        }
    }

    companion object {
        fun scrollViewBy(controller: ScheduleController, view: View, dx: Int, dy: Int): Boolean {
            // A horizontal scroll wins when possible and then moves along both axes. Otherwise
            // only the vertical scroll is tried; for example, dx 0 and dy 5 scroll by (0, 5) if
            // the view can move down. The method returns false when neither axis can move.
            if (dx == 0 || !view.canScrollHorizontally(dx)) {
                if (dy == 0 || !view.canScrollVertically(dy)) {
                    return false
                }
                view.scrollBy(0, dy)
                return true
            }
            view.scrollBy(dx, dy)
            return true
        }
    }
}
