/*
 * Tells a SwipeRefreshLayout whether its child can still scroll up. While a refresh is not allowed
 * the child counts as able to scroll, so the pull gesture stays off; otherwise the scrolling view's
 * own position decides. Only kind 0 is built.
 */
package app.update

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ScrollUpCallback(
    private val canRefresh: () -> Boolean,
    val kind: Int,
    private val scrollingView: View,
) : SwipeRefreshLayout.OnChildScrollUpCallback {
    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean =
        !canRefresh() || scrollingView.canScrollVertically(-1)
}
