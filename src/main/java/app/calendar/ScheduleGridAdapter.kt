/*
 * Binds week rows of a schedule RecyclerView and owns the state its decorations and drag overlay
 * draw: grid metrics, the first row's cells, the selection plate and the move preview in
 * hoveredSlot. Decorations and the overlay read this state through lambdas, so each draw sees the
 * current values without being handed new ones. bindGestures creates Ref holders that the
 * long-press listener, the item touch listener, the edge auto-scroller and the attach listener
 * share. A long press starts a drag or a selection, pointer moves go through handleDragMove, and
 * finishDrag commits or drops the result and resets every holder.
 */
package app.calendar

import app.sequence.ActionHolder
import android.os.Build
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.schedule.model.CellEdge
import app.schedule2.SchedulePick
import app.schedule2.ScheduleMovePreview
import place.psycho.prototype.R
import app.schedule.ScheduleBookingBlock
import app.route.SeatState
import app.schedule.ScheduleCell
import app.schedule.ScheduleRow
import app.schedule.ScheduleSelectionPlate
import place.psycho.prototype.frameworks.ui.schedule.ScheduleHorizontalScroll
import app.booking5.ItemComparator
import app.ui.binding.FrameTextBinding
import screens.TapAction
import util.dpToPx
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class ScheduleGridAdapter(
    val onBlockOpen: (View, ScheduleCell) -> Boolean,
    val onPlaceSlot: (Int, Long, Int, Int) -> Unit,
    val onPlaceBlock: (Int, Long, CellEdge, Int) -> Unit,
    val onMove: (Int, Long, Int, Long?) -> Unit,
    private val onBlockLongPress: (ScheduleCell, Long?) -> SchedulePick?,
    val onRemove: (Long) -> Unit,
) : ListAdapter<ScheduleRow, RecyclerView.ViewHolder>(ItemComparator(6)) {

    /** Selection plate of the first row that has one. */
    var activeBlock: ScheduleSelectionPlate? = null
    /**
     * Null until attach runs; until then updateMetrics, binding and list changes skip the overlay
     * layout.
     */
    private var dragOverlay: ScheduleController? = null

    /** True while a long-press gesture on the grid is active. */
    var dragging: Boolean = false


    // ----- Метрики грида -----

    var gridMetrics: ScheduleViewport = ScheduleViewport()
        private set

    /**
     * Blocks of the first row only (one list per column), replaced on each list change and empty
     * for an empty list.
     */
    var cells: List<List<ScheduleBookingBlock>> = emptyList()
        private set

    /**
     * Set by the long-press listener and updateHoverSlot, and cleared by finishDrag; every change
     * is followed by an invalidate so the decorations redraw.
     */
    var hoveredSlot: ScheduleMovePreview? = null

    /** Handles a tap on a booking block; returns true when the tap was consumed. */
    fun openBlock(block: ScheduleBookingBlock, cell: ScheduleCell): Boolean {
        val selectedId = block.timestamp
        // Only an own booking, and a cart block with a booking id, consume the tap; busy and
        // disclosed blocks return false and do nothing.
        return when (block.slot) {
            SeatState.BUSY -> false
            SeatState.MINE -> {
                // Requests a move of the booking to the block's start minute in the tapped cell's
                // room and day; the id may be null here.
                onMove(cell.roomId, cell.day, block.startMinute, selectedId)
                true
            }
            SeatState.DISCLOSED -> false
            SeatState.IN_CART -> {
                if (selectedId != null) {
                    onRemove(selectedId)
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Applies new grid metrics; bound rows and overlays are refreshed only
     * when the metrics actually changed.
     */
    fun updateMetrics(recycler: RecyclerView, metrics: ScheduleViewport) {
        // Reapplying equal metrics returns before any row refresh, redraw or overlay layout.
        if (gridMetrics == metrics) return
        gridMetrics = metrics
        // Refresh all currently bound day views.
        for (i in 0 until recycler.childCount) {
            val child = recycler.getChildAt(i)
            // The cast holds because onCreateViewHolder creates only DayViewHolder.
            val vh = recycler.getChildViewHolder(child) as DayViewHolder
            // Bound rows keep their week and only the metrics changed, so unlike onBindViewHolder
            // the refresh is not forced.
            vh.refreshDays(force = false)
        }
        // Redraws only when something drawn from the metrics exists: a selection plate, a move
        // preview or cells.
        if (activeBlock != null || hoveredSlot != null || cells.isNotEmpty()) {
            recycler.invalidate()
        }
        dragOverlay?.let { da ->
            val lp = da.container.layoutParams as FrameLayout.LayoutParams
            // Layout params are reassigned only when the margin differs, because assigning them
            // requests a new layout.
            if (lp.marginStart != gridMetrics.timeWidth) {
                lp.marginStart = gridMetrics.timeWidth
                da.container.layoutParams = lp
            }
            da.scheduleLayout()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as DayViewHolder
        val week = getItem(position)
        // Must be set before refreshDays, and findCellAt later reads it to map a touch to a cell.
        vh.currentWeek = week
        vh.binding.label.text = week.time
        vh.refreshDays(force = true)
        dragOverlay?.scheduleLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_schedule_week, parent, false)
        // The holder keeps a reference to the adapter, which findCellAt uses to reach gridMetrics
        // through vh.owner.
        val vh = DayViewHolder(this, FrameTextBinding(view as FrameLayout, view.findViewById(R.id.time)))
        return vh
    }

    override fun onCurrentListChanged(
        previousList: List<ScheduleRow>,
        currentList: List<ScheduleRow>,
    ) {
        // Null when no row carries a selection.
        activeBlock = currentList.firstNotNullOfOrNull { it.selection }
        cells = currentList.firstOrNull()?.blocks ?: emptyList()
        dragOverlay?.scheduleLayout()
    }

    // ----- Привязка фрагмента -----
    /**
     * Adds the time-label decoration to [recycler] and creates the drag
     * overlay on [mirrorCanvas].
     */
    fun attach(
        recycler: RecyclerView,
        ev: ScheduleHorizontalScroll,
        mirrorCanvas: FrameLayout,
    ) {
        // The decoration gets lambdas instead of values, so each draw reads the adapter's current
        // metrics, cells and plate.
        val labels = TimeLabelDecoration(recycler, FieldSupplier(this, 2), FieldSupplier(this, 5), ItemLookup(this, 0))
        recycler.addItemDecoration(labels)
        dragOverlay = ScheduleController(
            recycler,
            ev,
            mirrorCanvas,
            labels,
            ItemLookup(this, 1),
            ActionHolder<Any?>(12, recycler),
            ::openBlock,
        )
    }

// ----- Gesture plumbing -----

    /**
     * Wires long-press drag, edge auto-scroll, attach/detach clean-up and
     * touch interception onto [recycler].
     */
    fun bindGestures(
        recycler: RecyclerView,
        ev: ScheduleHorizontalScroll,
        tapAction: TapAction,
        openBlockAt: (Int, Long) -> SchedulePick?,
        previewFor: (SchedulePick, Int, Long, Int) -> ScheduleMovePreview?,
        commitMove: (SchedulePick, ScheduleMovePreview) -> Boolean,
    ) {
        // Drag/tap-state.
        val pressedCellRef = Ref.ObjectRef<ScheduleCell?>()
        // Plain mutable boxes: every listener created below gets the same instances, so a write in
        // one handler is seen by the others.
        val dragCellRef = Ref.ObjectRef<Any?>()
        val pressedOffsetRef = Ref.ObjectRef<Int?>()
        val dragActiveRef = Ref.BooleanRef()
        val blockIdRef = Ref.ObjectRef<SchedulePick?>()
        val dragY = Ref.FloatRef()
        val downX = Ref.FloatRef()
        val downY = Ref.FloatRef()
        val movedRef = Ref.BooleanRef()
        val pointerX = Ref.FloatRef()
        val pointerY = Ref.FloatRef()
        val autoScrollingRef = Ref.BooleanRef()

        // The horizontal scroll view is given the recycler and a scroll callback that holds
        // dragCellRef.
        ev.recyclerView = recycler
        ev.onScrolled = ActionHolder(11, dragCellRef)

        val context = recycler.context
        val slotHeight = context.resources.getDimensionPixelSize(R.dimen.schedule_slot_height)
        // The system touch slop for separating a tap from a move; the dp sizes below are converted
        // to pixels for this display.
        val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        val hitInset = dpToPx(context, 24)
        val hitInsetVertical = dpToPx(context, 24)
        val edgeZone = dpToPx(context, 28)
        val edgeStep = dpToPx(context, 7)

        recycler.addItemDecoration(
            GridOverlayDecoration(recycler, { gridMetrics }, { activeBlock }, { hoveredSlot }, { cells })
        )

        // A Runnable that handleDragMove posts to the recycler and finishDrag removes.
        val autoScroller = EdgeAutoScroller(
            blockIdRef, recycler, autoScrollingRef, ev, pointerX, this, pointerY,
            edgeZone, edgeStep, dragY, slotHeight, previewFor,
        )

        val gestureDetector = GestureDetector(
            recycler.context,
            ScheduleGridGestureListener(
                dragCellRef = dragCellRef,
                openBlockAction = openBlockAt,
                dragActive = dragActiveRef,
                owner = this,
                selectedBlockRef = blockIdRef,
                dragStartY = dragY,
                gridView = recycler,
                slotResolver = previewFor,
                pressedCellRef = pressedCellRef,
                pressedOffsetRef = pressedOffsetRef,
            ),
        )

        // The attach listener gets the same holders and callbacks that finishDrag takes.
        recycler.addOnAttachStateChangeListener(
            ScheduleAttachListener(
                blockIdRef, this, commitMove, recycler, pressedCellRef, autoScroller,
                autoScrollingRef, dragCellRef, pressedOffsetRef, dragActiveRef,
            )
        )

        // The item touch listener feeds the gesture detector and receives every shared holder, the
        // size values and commitMove.
        recycler.addOnItemTouchListener(
            CutoffRule(
                gestureDetector, tapAction, downX, downY, movedRef, dragCellRef, scaledTouchSlop,
                pressedCellRef, blockIdRef, this, recycler, dragActiveRef, slotHeight,
                hitInsetVertical, hitInset, pointerX, pointerY, autoScroller, autoScrollingRef,
                pressedOffsetRef, dragY, previewFor, edgeZone, edgeStep, commitMove,
            )
        )

    }

    companion object {
        /** Узнаёт ячейку под точкой из touch-event. */
        fun findCellAt(recycler: RecyclerView, event: MotionEvent): Pair<ScheduleCell, View>? {
            // Example: event.x 350 on a row with left 0, timeWidth 50 and columnWidth 100 gives
            // (350 − 50) / 100 = column 3.
            val child = recycler.findChildViewUnder(event.x, event.y) ?: return null
            val vh = recycler.getChildViewHolder(child) as DayViewHolder
            val localX = event.x - child.left
            val gridOffset = vh.owner.gridMetrics.offset + vh.owner.gridMetrics.timeWidth
            // Touches left of the grid start, that is in the offset and the time-label column,
            // have no cell.
            if (localX < gridOffset) return null
            val columnWidth = vh.owner.gridMetrics.columnWidth
            // Zero width means the metrics are not set yet, and returning here avoids a division
            // by zero.
            if (columnWidth == 0) return null
            val roomId = ((localX.toInt() - vh.owner.gridMetrics.timeWidth) / columnWidth)
            val week = vh.currentWeek ?: return null
            val cell = week.cells.getOrNull(roomId) ?: return null
            // Returns the row's view kept for that column, or null when the holder has none.
            val minute = vh.dayViews[roomId] ?: return null
            return cell to minute
        }

        /**
         * Long-press drag move preview: maps the pointer to a column of the
         * first row and a slot offset from the drag start, asks for the
         * preview there and redraws when it changed.
         */
        fun updateHoverSlot(
            blockRef: Ref.ObjectRef<SchedulePick?>,
            owner: ScheduleGridAdapter,
            pointerX: Ref.FloatRef,
            pointerY: Ref.FloatRef,
            recycler: RecyclerView,
            dragStartY: Ref.FloatRef,
            slotHeight: Int,
            slotResolver: (SchedulePick, Int, Long, Int) -> ScheduleMovePreview?,
        ) {
            // Only meaningful during a block drag; with no picked block, rows or columns the
            // preview stays unchanged.
            val block = blockRef.element ?: return
            val weeks = owner.currentList
            val firstWeek = weeks.firstOrNull() ?: return
            val columns = firstWeek.cells
            if (columns.isEmpty()) return
            val metrics = owner.gridMetrics
            val columnWidth = metrics.columnWidth
            if (columnWidth == 0) return

            // handleDragMove stores pointerX minus the offset, so adding it back leaves event.x −
            // timeWidth; with 350, 50 and width 100 that is column 3, kept within the columns.
            val target = columns[
                ((pointerX.element + metrics.offset - metrics.timeWidth).toInt() / columnWidth)
                    .coerceIn(0, columns.lastIndex)
            ]

            // Whole slots moved since the drag started, in content coordinates: pointer 500,
            // scroll 200, start 400 and slotHeight 100 give (500 + 200 − 400) / 100 = 3.
            val newMinute = ((pointerY.element + recycler.computeVerticalScrollOffset() - dragStartY.element) / slotHeight).roundToInt()
            val snapped = slotResolver(
                block, target.roomId, target.day, newMinute,
            )
            // A tick plays only when a new, non-null preview appears, not when the preview
            // vanishes.
            if (snapped != null && snapped != owner.hoveredSlot) {
                recycler.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            if (owner.hoveredSlot != snapped) {
                owner.hoveredSlot = snapped
                recycler.invalidate()
            }
        }

        /** Auto-scroll step for a coordinate near either edge, 0 elsewhere. */
        fun edgeScrollSpeed(
            proximity: Int,
            baseSpeed: Int,
            y: Float,
            top: Int,
            bottom: Int
        ): Int {
            // The top edge is tested first, so where both zones overlap the step is negative; with
            // proximity 28, base 7, top 0 and bottom 1000, y 10 gives −7, y 990 gives 7 and y 500
            // gives 0.
            return when {
                y < top + proximity -> -baseSpeed
                y > bottom - proximity -> baseSpeed
                else -> 0
            }
        }

        /**
         * Pointer move during a gesture: while a block is dragged, updates the
         * preview and starts or stops edge auto-scroll; while a free cell is
         * pressed, extends the new selection within the pressed cell.
         */
        fun handleDragMove(
            blockRef: Ref.ObjectRef<SchedulePick?>,
            pointerX: Ref.FloatRef,
            owner: ScheduleGridAdapter,
            pointerY: Ref.FloatRef,
            recycler: RecyclerView,
            autoScroller: EdgeAutoScroller,
            autoScrollingRef: Ref.BooleanRef,
            pressedCellRef: Ref.ObjectRef<ScheduleCell?>,
            slotHeight: Int,
            pressedOffsetRef: Ref.ObjectRef<Int?>,
            dragStartY: Ref.FloatRef,
            slotResolver: (SchedulePick, Int, Long, Int) -> ScheduleMovePreview?,
            edgeZone: Int,
            edgeStep: Int,
            event: MotionEvent,
        ) {
            if (blockRef.element != null) {
                // Stored relative to the horizontal offset; updateHoverSlot adds it back when it
                // picks the column.
                pointerX.element = event.x - owner.gridMetrics.offset
                pointerY.element = event.y
                updateHoverSlot(blockRef, owner, pointerX, pointerY, recycler, dragStartY, slotHeight, slotResolver)
                val x = pointerX.element
                val metrics = owner.gridMetrics
                // Horizontal zones run from the end of the time column to the grid width, and
                // vertical zones from 0 to the recycler height; outside all of them auto-scroll
                // stops.
                if (edgeScrollSpeed(edgeZone, edgeStep, x, metrics.timeWidth, metrics.width) == 0 &&
                    edgeScrollSpeed(edgeZone, edgeStep, pointerY.element, 0, recycler.height) == 0
                ) {
                    recycler.removeCallbacks(autoScroller)
                    autoScrollingRef.element = false
                    return
                }
                // Posts only once per entry into an edge zone, with a 200 ms delay before the
                // first scroll step.
                if (!autoScrollingRef.element) {
                    autoScrollingRef.element = true
                    recycler.postDelayed(autoScroller, 200L)
                }
            } else {
                // Selection mode: only moves that stay inside the pressed cell's room and day
                // change the selection.
                val pressed = pressedCellRef.element ?: return
                val (cell) = findCellAt(recycler, event) ?: return
                if (cell.day != pressed.day || cell.roomId != pressed.roomId) return
                var minute = cell.minute
                val booking = pressed.edge
                if (booking != null) {
                    val child = recycler.findChildViewUnder(event.x, event.y) ?: return
                    // Whole slots below the row top, 30 minutes each.
                    minute += ((event.y - child.top) / slotHeight).roundToInt() * 30
                }
                val last = pressedOffsetRef.element
                // The callbacks fire only when the minute differs from the last one reported.
                if (last == null || minute != last) {
                    pressedOffsetRef.element = minute
                    if (booking == null) {
                        // A free cell reports its start minute and the current one, while a cell
                        // with a booking reports the booking and the new minute.
                        owner.onPlaceSlot(pressed.roomId, pressed.day, pressed.minute, minute)
                    } else {
                        owner.onPlaceBlock(pressed.roomId, pressed.day, booking, minute)
                    }
                }
            }
        }

        /**
         * Ends the current gesture and resets its state; with [commit] the
         * previewed move is applied and a refused move gets haptic feedback.
         */
        fun finishDrag(
            blockRef: Ref.ObjectRef<SchedulePick?>,
            owner: ScheduleGridAdapter,
            commitMove: (SchedulePick, ScheduleMovePreview) -> Boolean,
            recycler: RecyclerView,
            pressedCellRef: Ref.ObjectRef<ScheduleCell?>,
            autoScroller: EdgeAutoScroller,
            autoScrollingRef: Ref.BooleanRef,
            dragCellRef: Ref.ObjectRef<Any?>,
            pressedOffsetRef: Ref.ObjectRef<Int?>,
            dragActiveRef: Ref.BooleanRef,
            commit: Boolean,
        ) {
            // Read before the reset below clears them.
            val block = blockRef.element
            val preview = owner.hoveredSlot
            owner.dragging = false
            // A commit runs only when requested and when both a block and a preview exist; a
            // refusal vibrates with REJECT, which needs API 30, and with LONG_PRESS on older
            // systems.
            if (commit && block != null && preview != null && !commitMove(block, preview)) {
                recycler.performHapticFeedback(
                    if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.REJECT
                    else HapticFeedbackConstants.LONG_PRESS
                )
            }
            // Both long-press modes claimed the touch stream from the parent, so it is released
            // only when one of them was active.
            if (pressedCellRef.element != null || block != null) {
                recycler.parent?.requestDisallowInterceptTouchEvent(false)
            }
            // Clears every shared holder, so the next long press starts from an idle state.
            blockRef.element = null
            recycler.removeCallbacks(autoScroller)
            autoScrollingRef.element = false
            if (owner.hoveredSlot != null) {
                owner.hoveredSlot = null
                recycler.invalidate()
            }
            pressedCellRef.element = null
            dragCellRef.element = null
            pressedOffsetRef.element = null
            dragActiveRef.element = false
        }
    }

}
