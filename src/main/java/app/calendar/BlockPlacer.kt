/*
 * Places one on-screen booking block as a real View over the schedule, with the same shape as the
 * visitor that TimeLabelDecoration.forEachVisibleBlock calls for each block. On each call it finds
 * or creates the holder for the block's key in the controller's itemViews, then moves and resizes
 * its view. It also records the key in the caller's visibleKeys and the view's position in the
 * caller's stops list.
 */
package app.calendar

import app.coroutine.AppUtils
import app.schedule.ScheduleBookingBlock
import app.schedule.ScheduleCell

internal class BlockPlacer(
    private val controller: ScheduleController,
    private val offsetX: Int,
    private val offsetY: Int,
    private val visibleKeys: LinkedHashSet<BlockKey>,
    private val stops: ArrayList<ScheduleStop>
) : (Int, ScheduleBookingBlock, Float, Float, Float, Float) -> Unit {
    override fun invoke(dayIndex: Int, block: ScheduleBookingBlock, left: Float, top: Float, right: Float, bottom: Float) {
        // Blocks on days without a cell are skipped and leave no key or stop behind.
        val cell = controller.blocksForDay.invoke(dayIndex) as ScheduleCell? ?: return

        val blockKey = BlockKey(cell.roomId, cell.day, block.startMinute, block.endMinute, block.slot, block.timestamp)
        val scheduleTarget = ScheduleTarget(block, cell)
        // Holders are reused across passes by key. The listener is reset on every call, so it
        // always points at the current block and cell.
        val scheduleViewHolder = (controller.itemViews.get(blockKey) ?: run {
            val created = ScheduleViewHolder(controller, scheduleTarget)
            controller.container.addView(created.view)
            controller.itemViews[blockKey] = created
            created
        }).apply {
            listener = scheduleTarget
        }
        val x = this.offsetX.toFloat() + left
        val y = this.offsetY.toFloat() + top
        val width = right - left
        val height = bottom - top
        val view = scheduleViewHolder.view
        // The content description and layout params are written only when they differ, so repeated
        // passes over the same block cause no needless updates.
        if (view.getContentDescription() != scheduleViewHolder.listener.block.description) {
            view.setContentDescription(scheduleViewHolder.listener.block.description)
        }
        view.translationX = x
        view.translationY = y
        val layoutParams = view.getLayoutParams()
        // For example, left 40.6 and right 120.4 give a width of 79.8, which rounds to 80 px.
        val widthPx = AppUtils.roundToInt(width)
        val heightPx = AppUtils.roundToInt(height)
        if (layoutParams.width != widthPx || layoutParams.height != heightPx) {
            val layoutParams2 = view.getLayoutParams()
            layoutParams2.width = widthPx
            layoutParams2.height = heightPx
            view.setLayoutParams(layoutParams2)
        }
        this.visibleKeys.add(blockKey)
        val offset = controller.containerLocation
        // A stop's position is the stored container location plus the rounded left and top. It
        // leaves out offsetX and offsetY, unlike the translation above.
        this.stops.add(ScheduleStop(view, offset[0] + AppUtils.roundToInt(left), offset[1] + AppUtils.roundToInt(top)))
    }
}
