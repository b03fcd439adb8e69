/*
 * Handles the pull-to-refresh gesture and the refresh accessibility action by passing its stored
 * job holder, refresh condition, refresh layout, scope and refresh action to
 * AppHelpers.refreshWhenNeeded (the action returns that call's result).
 */
package app.update

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.CoroutineScope
import app.helpers.AppHelpers
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import z.LongClickListener

class RefreshTriggerListener(
    private val scope: Ref.ObjectRef<Job?>,
    private val chatManager: () -> Boolean,
    private val refreshLayout: SwipeRefreshLayout,
    private val contextHolder: CoroutineScope,
    private val refreshAction: suspend () -> Unit,
    id: Int) : SwipeRefreshLayout.OnRefreshListener, LongClickListener {

    // The pull gesture (id 0) and the accessibility action (id 1) refresh the same way.
    override fun onRefresh() {
        onTap(refreshLayout)
    }

    override fun onTap(view: View) = AppHelpers.refreshWhenNeeded(scope,
        chatManager,
        refreshLayout,
        contextHolder,
        refreshAction)
}
