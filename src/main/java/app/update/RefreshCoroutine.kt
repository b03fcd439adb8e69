/*
 * Builds a suspend lambda on CoroutineScope that wraps a refresh action, so the swipe refresh indicator
 * is reset once the action ends.
 */
package app.update

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope

// Runs the block and stops the refresh indicator afterwards, also when the block fails.
fun refreshCoroutine(block: suspend () -> Unit, refreshLayout: SwipeRefreshLayout): suspend CoroutineScope.() -> Unit = {
    try {
        block()
    } finally {
        refreshLayout.isRefreshing = false
    }
}
