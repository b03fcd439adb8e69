/*
 * Restores the list's scroll position and then posts a layout action on the list view.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import app.fragment.LayoutAction
import kotlin.jvm.internal.Ref
import tickets.ChatPresentation

internal class ScrollToPageTask(
    private val smoothScroll: Boolean,
    private val state: ChatPresentation,
    private val host: ChatPanel,
    private val position: Int,
    private val offset: Int,
    private val scrollRef: Ref.IntRef
) : Runnable {
    override fun run() {
        val binding = host.binding
        val lm = host.layoutManager
        if (smoothScroll && state.rows.isNotEmpty()) {
            // With rows present, jumps to the last row; for example, position 5 with 3 rows
            // scrolls to 7.
            lm.scrollToPosition(position + state.rows.lastIndex)
        } else if (offset >= 0 && (binding.listView as RecyclerView).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Used only for a non-negative offset while the list is idle, so an active scroll is
            // not interrupted; scrollRef supplies the pixel offset.
            lm.scrollToPositionWithOffset(position + offset, scrollRef.element)
        }
        // Posted whichever branch ran.
        binding.listView.post(LayoutAction(22, host))
    }
}
