/*
 * The schedule grid's item touch listener. Every event goes to the long-press detector
 * (ScheduleGridGestureListener). A down event on a selected cell, or within the hit insets of one,
 * marks that cell in dragCellRef, which keeps the horizontal scroller from taking the gesture and
 * lets a long press pick the block up. An up event without a long press and without movement
 * beyond the touch slop is a tap: the cell under it goes to tapAction. Once a long press has made
 * the gesture active, the listener takes the touch stream: moves go to handleDragMove, up commits
 * the move through finishDrag and cancel drops it.
 */
package app.calendar

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.schedule.ScheduleCell
import app.schedule2.ScheduleMovePreview
import app.schedule2.SchedulePick
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import screens.TapAction

class CutoffRule(
    private val gestureDetector: GestureDetector,
    private val tapAction: TapAction,
    private val downX: Ref.FloatRef,
    private val downY: Ref.FloatRef,
    private val movedRef: Ref.BooleanRef,
    private val dragCellRef: Ref.ObjectRef<Any?>,
    private val touchSlop: Int,
    private val pressedCellRef: Ref.ObjectRef<ScheduleCell?>,
    private val blockRef: Ref.ObjectRef<SchedulePick?>,
    private val owner: ScheduleGridAdapter,
    private val recycler: RecyclerView,
    private val dragActiveRef: Ref.BooleanRef,
    private val slotHeight: Int,
    private val hitInsetVertical: Int,
    private val hitInset: Int,
    private val pointerX: Ref.FloatRef,
    private val pointerY: Ref.FloatRef,
    private val autoScroller: EdgeAutoScroller,
    private val autoScrollingRef: Ref.BooleanRef,
    private val pressedOffsetRef: Ref.ObjectRef<Int?>,
    private val dragStartY: Ref.FloatRef,
    private val slotResolver: (SchedulePick, Int, Long, Int) -> ScheduleMovePreview?,
    private val edgeZone: Int,
    private val edgeStep: Int,
    private val commitMove: (SchedulePick, ScheduleMovePreview) -> Boolean,
) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX.element = e.x
                downY.element = e.y
                movedRef.element = false
                dragCellRef.element = selectedCellNear(e)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!movedRef.element &&
                    (abs(e.x - downX.element) > touchSlop || abs(e.y - downY.element) > touchSlop)
                ) {
                    movedRef.element = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragActiveRef.element) {
                    finish(true)
                } else if (!movedRef.element) {
                    ScheduleGridAdapter.findCellAt(recycler, e)?.let { (cell, view) -> tapAction(cell, view) }
                }
                dragCellRef.element = null
            }
            MotionEvent.ACTION_CANCEL -> finish(false)
        }
        // A long press that started a drag or a selection takes the rest of the stream.
        return dragActiveRef.element
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> ScheduleGridAdapter.handleDragMove(
                blockRef, pointerX, owner, pointerY, recycler, autoScroller, autoScrollingRef,
                pressedCellRef, slotHeight, pressedOffsetRef, dragStartY, slotResolver,
                edgeZone, edgeStep, e,
            )
            MotionEvent.ACTION_UP -> finish(true)
            MotionEvent.ACTION_CANCEL -> finish(false)
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    private fun finish(commit: Boolean) {
        ScheduleGridAdapter.finishDrag(
            blockRef, owner, commitMove, recycler, pressedCellRef, autoScroller,
            autoScrollingRef, dragCellRef, pressedOffsetRef, dragActiveRef, commit,
        )
    }

    /** The selected cell under [e], or within the hit insets around it; null when there is none. */
    private fun selectedCellNear(e: MotionEvent): ScheduleCell? {
        val offsets = arrayOf(
            0f to 0f, -hitInset.toFloat() to 0f, hitInset.toFloat() to 0f,
            0f to -hitInsetVertical.toFloat(), 0f to hitInsetVertical.toFloat(),
        )
        for ((dx, dy) in offsets) {
            val shifted = MotionEvent.obtain(e)
            shifted.offsetLocation(dx, dy)
            val cell = ScheduleGridAdapter.findCellAt(recycler, shifted)?.first
            shifted.recycle()
            if (cell != null && cell.selected) return cell
        }
        return null
    }
}
