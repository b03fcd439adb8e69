/*
 * Ends a running schedule-grid gesture when the grid leaves the window: a drag or selection in
 * progress is dropped without committing (finishDrag with commit false), so no auto-scroll step
 * stays posted and the shared holders start idle when the grid comes back.
 */
package app.calendar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.schedule.ScheduleCell
import app.schedule2.ScheduleMovePreview
import app.schedule2.SchedulePick
import kotlin.jvm.internal.Ref

class ScheduleAttachListener(
    private val blockRef: Ref.ObjectRef<SchedulePick?>,
    private val owner: ScheduleGridAdapter,
    private val commitMove: (SchedulePick, ScheduleMovePreview) -> Boolean,
    private val recycler: RecyclerView,
    private val pressedCellRef: Ref.ObjectRef<ScheduleCell?>,
    private val autoScroller: EdgeAutoScroller,
    private val autoScrollingRef: Ref.BooleanRef,
    private val dragCellRef: Ref.ObjectRef<Any?>,
    private val pressedOffsetRef: Ref.ObjectRef<Int?>,
    private val dragActiveRef: Ref.BooleanRef,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) = Unit

    override fun onViewDetachedFromWindow(view: View) {
        ScheduleGridAdapter.finishDrag(
            blockRef, owner, commitMove, recycler, pressedCellRef, autoScroller,
            autoScrollingRef, dragCellRef, pressedOffsetRef, dragActiveRef, false,
        )
    }
}
