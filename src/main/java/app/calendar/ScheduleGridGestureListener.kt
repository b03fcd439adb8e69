/*
 * Handles long presses on the schedule grid and starts one of two gestures, sharing its state
 * through Ref holders with the adapter's other gesture handlers. On a selected cell, or while
 * dragCellRef is set, it opens the block under the finger for dragging and shows its original slot
 * as the first preview. On a free, live cell it starts a new selection that handleDragMove later
 * extends. In both modes it sets dragActive and owner.dragging and stops the parent from
 * intercepting touches until finishDrag releases it.
 */
package app.calendar

import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.schedule.model.CellState
import app.schedule2.SchedulePick
import app.schedule2.ScheduleMovePreview
import app.schedule.ScheduleCell
import kotlin.jvm.internal.Ref

class ScheduleGridGestureListener(
    private val dragCellRef: Ref.ObjectRef<Any?>,
    private val openBlockAction: (Int, Long) -> SchedulePick?,
    private val dragActive: Ref.BooleanRef,
    private val owner: ScheduleGridAdapter,
    private val selectedBlockRef: Ref.ObjectRef<SchedulePick?>,
    private val dragStartY: Ref.FloatRef,
    private val gridView: RecyclerView,
    private val slotResolver: (SchedulePick, Int, Long, Int) -> ScheduleMovePreview?,
    private val pressedCellRef: Ref.ObjectRef<ScheduleCell?>,
    private val pressedOffsetRef: Ref.ObjectRef<Int?>,
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Returning true reports every down event as handled, so the detector treats it as the start
     * of a gesture.
     */
    override fun onDown(event: MotionEvent): Boolean = true

    override fun onLongPress(event: MotionEvent) {
        // Presses in the time-label column or outside any bound row find no cell and are ignored.
        val (cell, cellView) = ScheduleGridAdapter.findCellAt(gridView, event) ?: return
        if (cell.selected || dragCellRef.element != null) {
            // Drag mode
            val block = openBlockAction(cell.roomId, cell.day) ?: return
            dragActive.element = true
            owner.dragging = true
            selectedBlockRef.element = block
            // Stored in content coordinates by adding the scroll offset, so updateHoverSlot can
            // measure the drag distance even after the list scrolls.
            dragStartY.element = event.y + gridView.computeVerticalScrollOffset()
            gridView.parent?.requestDisallowInterceptTouchEvent(true)
            gridView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // Highlight original slot position immediately
            val origSlot = slotResolver(
                block, block.roomID, block.day, 0
            )
            if (owner.hoveredSlot != origSlot) {
                owner.hoveredSlot = origSlot
                gridView.invalidate()
            }
        } else {
            // Press mode: only a free, live cell starts a selection.
            if (cell.state != CellState.FREE || !cell.live) return
            dragActive.element = true
            // Set before the callback so it runs while the gesture already counts as active; a
            // refusal resets only owner.dragging.
            owner.dragging = true
            if (!owner.onBlockOpen(cellView, cell)) {
                owner.dragging = false
                return
            }
            pressedCellRef.element = cell
            // Seeding with the cell's own minute means a move that stays on this minute does not
            // call the place callbacks again.
            pressedOffsetRef.element = cell.minute
            gridView.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

}
