/*
 * Updates the shared page state while the page list scrolls, picking the page whose item sits
 * under the list's centre point.
 */
package app.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DialogChatPdfViewerBinding
import kotlin.jvm.internal.Ref

internal class PageScrollListener(
    private val pageRef: Ref.IntRef,
    private val layoutManager: LinearLayoutManager,
    private val selectedRef: Ref.IntRef,
    private val owner: ChatPanel,
    private val binding: DialogChatPdfViewerBinding
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // Skipped while the page count is still 0.
        if (pageRef.element == 0) return
        // The coercion turns -1, returned when nothing is visible, into 0.
        val firstVisible = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
        val y = rv.height / 2
        val child = rv.findChildViewUnder((rv.width / 2).toFloat(), y.toFloat())
        // Falls back to the first visible position when nothing is at the centre or the adapter
        // position is negative.
        val pageIndex = child?.let { rv.getChildViewHolder(it)?.getAdapterPosition() }?.let { pos ->
            if (pos < 0) null else pos
        } ?: firstVisible
        // At the very top, the page is reported as 0 whatever item is centred.
        val current = if (rv.canScrollVertically(-1)) pageIndex else 0
        owner.bindPageState(selectedRef, pageRef, binding, current)
    }
}
