/*
 * A posted layout step picked by kind. Kind 8 is a list-commit callback: it runs the given
 * function once the list adapter has applied a new list (FilterPanel). Kind 16 is the schedule
 * overlay's layout pass, which ScheduleController.scheduleLayout posts for the next animation
 * frame: it places one accessibility view per visible booking block over the grid (BlockPlacer),
 * removes the views of blocks that left the screen, and orders the placed views for screen readers
 * from top to bottom, then left to right. Kind 22 re-runs the chat panel's visible-rows report once
 * ScrollToPageTask has restored the list's position.
 */
package app.fragment

import android.view.View
import app.calendar.BlockKey
import app.calendar.BlockPlacer
import app.calendar.ScheduleController
import app.calendar.ScheduleStop
import app.chat.ChatPanel

internal class LayoutAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            8 -> (target as () -> Any?).invoke()
            16 -> layoutBlocks(target as ScheduleController)
            // The chat list after ScrollToPageTask restored its position: the rows now on screen
            // are reported as a scroll would report them.
            22 -> (target as ChatPanel).reportVisibleDuration()
            // The room panel after BookingState drew it: its rows laid out again for its width.
            9 -> (target as app.ui2.ProductDetailPanel).updateLayout()
            else -> throw IllegalArgumentException("LayoutAction kind $kind")
        }
    }

    private fun layoutBlocks(controller: ScheduleController) {
        controller.layoutPending = false
        // Block edges come in the list's coordinates; the offsets move them into the container's.
        controller.container.getLocationInWindow(controller.containerLocation)
        controller.recyclerView.getLocationInWindow(controller.scratchOffset)
        val offsetX = controller.scratchOffset[0] - controller.containerLocation[0]
        val offsetY = controller.scratchOffset[1] - controller.containerLocation[1]
        val visibleKeys = LinkedHashSet<BlockKey>()
        val stops = ArrayList<ScheduleStop>()
        controller.decoration.forEachVisibleBlock(BlockPlacer(controller, offsetX, offsetY, visibleKeys, stops))
        val entries = controller.itemViews.entries.iterator()
        while (entries.hasNext()) {
            val entry = entries.next()
            if (entry.key !in visibleKeys) {
                controller.container.removeView(entry.value.view)
                entries.remove()
            }
        }
        @Suppress("UNCHECKED_CAST")
        stops.sortWith(compareBy(app.calendar.StopYProperty as (ScheduleStop) -> Int, app.calendar.StopXProperty as (ScheduleStop) -> Int))
        var previous = View.NO_ID
        for (stop in stops) {
            stop.view.accessibilityTraversalAfter = previous
            previous = stop.view.id
        }
    }
}
