/*
 * The edge auto-scroll step of a block drag in the schedule grid. handleDragMove posts it (after
 * 200 ms) when the pointer enters an edge zone and removes it when the pointer leaves; finishDrag
 * removes it too. Each step scrolls the horizontal scroller and the list by the edge speed of the
 * pointer's position, refreshes the move preview under the pointer, and posts itself again for
 * the next frame until the pointer is out of every zone or the drag has ended.
 */
package app.calendar

import androidx.recyclerview.widget.RecyclerView
import app.schedule2.ScheduleMovePreview
import app.schedule2.SchedulePick
import kotlin.jvm.internal.Ref
import place.psycho.prototype.frameworks.ui.schedule.ScheduleHorizontalScroll

class EdgeAutoScroller(
    private val blockRef: Ref.ObjectRef<SchedulePick?>,
    private val recycler: RecyclerView,
    private val autoScrollingRef: Ref.BooleanRef,
    private val scroller: ScheduleHorizontalScroll,
    private val pointerX: Ref.FloatRef,
    private val owner: ScheduleGridAdapter,
    private val pointerY: Ref.FloatRef,
    private val edgeZone: Int,
    private val edgeStep: Int,
    private val dragStartY: Ref.FloatRef,
    private val slotHeight: Int,
    private val slotResolver: (SchedulePick, Int, Long, Int) -> ScheduleMovePreview?,
) : Runnable {
    override fun run() {
        if (!autoScrollingRef.element || blockRef.element == null) {
            autoScrollingRef.element = false
            return
        }
        val metrics = owner.gridMetrics
        // pointerX is stored without the horizontal offset, as handleDragMove tests it.
        val dx = ScheduleGridAdapter.edgeScrollSpeed(edgeZone, edgeStep, pointerX.element, metrics.timeWidth, metrics.width)
        val dy = ScheduleGridAdapter.edgeScrollSpeed(edgeZone, edgeStep, pointerY.element, 0, recycler.height)
        if (dx == 0 && dy == 0) {
            autoScrollingRef.element = false
            return
        }
        if (dx != 0) scroller.scrollBy(dx, 0)
        if (dy != 0) recycler.scrollBy(0, dy)
        ScheduleGridAdapter.updateHoverSlot(blockRef, owner, pointerX, pointerY, recycler, dragStartY, slotHeight, slotResolver)
        recycler.postOnAnimation(this)
    }
}
