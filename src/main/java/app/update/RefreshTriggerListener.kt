/*
 * Handles view clicks by passing its stored scope, manager provider, refresh layout, chat source
 * and refresh action to AppHelpers.refreshWhenNeeded and returning that call's result.
 */
package app.update

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.helpers.AppHelpers
import app.state.ChatSource
import app.view.ViewPredicate
import app.widget.LongClickListener

class RefreshTriggerListener(
    private val scope: kotlin.jvm.internal.w_2,
    private val chatManager: () -> Any?,
    private val refreshLayout: SwipeRefreshLayout,
    private val contextHolder: ChatSource,
    private val refreshAction: suspend () -> Unit,
    id: Int) : ViewPredicate, LongClickListener {

    override fun onViewClick(view: View) = AppHelpers.refreshWhenNeeded(scope,
        chatManager,
        refreshLayout,
        contextHolder,
        refreshAction)
}
