/*
 * Scrolls a RecyclerView once, on its next layout, so the item at a given position ends at the
 * bottom padding edge. The listener removes itself first, then does nothing if the host now shows
 * a different id.
 */
package app.chat

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * After the next layout, scrolls so the item at [position] ends at the list's bottom padding,
 * provided the host still shows [targetId].
 */
class ChatScrollListener(
    private val host: app.screens.ChatScreen,
    private val targetId: Long?,
    private val position: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removed before any check, so it fires at most once even when it returns early.
        view.removeOnLayoutChangeListener(this)
        if (host.lastId != targetId) return

        // Assumes a LinearLayoutManager. Any other type throws here.
        val layoutManager = host.layoutManager as LinearLayoutManager
        layoutManager.findViewByPosition(position)?.also { target ->
            val recyclerView = host.binding.list as RecyclerView
            // The item's decorated bottom minus the visible bottom edge. For example, a bottom of
            // 1500 with a height of 1200 and padding of 100 scrolls by 400. If the item isn't laid
            // out, nothing scrolls.
            recyclerView.scrollBy(
                0,
                layoutManager.getDecoratedBottom(target) -
                    (recyclerView.height - recyclerView.paddingBottom),
            )
        }
    }
}
