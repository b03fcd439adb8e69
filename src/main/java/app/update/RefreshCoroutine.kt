/*
 * Builds a suspend lambda on TaskScope that wraps a refresh action, so the swipe refresh indicator
 * is reset once the action ends.
 */
package app.update

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.coroutines.TaskScope

// Runs the block and stops the refresh indicator afterwards, also when the block fails.
fun refreshCoroutine(block: suspend () -> Unit, refreshLayout: SwipeRefreshLayout): suspend TaskScope.() -> Unit = {
    try {
        block()
    } finally {
        refreshLayout.isRefreshing = false
    }
}
