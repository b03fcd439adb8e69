/*
 * One click listener serves two kinds of button, chosen by the constructor. The story button, kind
 * 0, logs a STORY analytics action and starts loading stories. A tab button, kind 1, switches
 * navigation to its tab. If that tab is already open at its root, the button instead tells the
 * AccountFragment in the container that its tab was reselected.
 */
package app.booking5

import android.view.View
import analytics.ActionType
import app.chat.LoadPreviewTask
import app.navigation.AppTab
import app.stories.StoriesLoadTask
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

class ClickHandler : View.OnClickListener {
    val kind: Int
    val activity: MainActivity
    val target: Any

    constructor(activity: MainActivity, tab: AppTab) {
        kind = 1
        this.activity = activity
        target = tab
    }

    constructor(app: PrototypeApp, activity: MainActivity) {
        kind = 0
        target = app
        this.activity = activity
    }

    override fun onClick(view: View) {
        val target = target
        val activity: MainActivity = activity
        when (kind) {
            0 -> {
                LoadPreviewTask.track((target as PrototypeApp).analytics(), ActionType.STORY)
                val h_ = activity.viewModel.stories
                if (h_.state.value.viewer == null) {
                    // Loading restarts only when no story viewer is open, and any earlier load job
                    // is cancelled first so that only one load runs.
                    h_.loadJob?.cancel()
                    h_.loadJob = h_.scope.launch(block = StoriesLoadTask(h_))
                }
            }
            else -> {
                A1.h_2.F(activity)
                val navigation = activity.viewModel.state.value.navigation
                val tab = target as AppTab
                // Tabs are compared by identity, and reselection applies only when navigation is
                // already at the tab's root.
                if (navigation.tab === tab && navigation.isAtRoot()) {
                    // Tapping the already open tab at its root reselects it.
                    val k3_ = activity.supportFragmentManager.findFragmentById(2131296635) as? AccountFragment
                    if (k3_ != null) {
                        val current = k3_.viewModel.state.value.navigation
                        if (current.isAtRoot()) {
                            // The fragment must also sit at the root of its own tab and root
                            // route, so a fragment that shows another tab or a deeper screen gets
                            // no reselect call.
                            if (current.tab === k3_.tab && current.route() == k3_.rootRoute) {
                                k3_.onTabReselected?.invoke()
                            }
                        }
                    }
                } else {
                    val e = activity.viewModel
                    // Otherwise the navigation is replaced with one derived from the current
                    // navigation and the tapped tab, using the false flag.
                    e.navigate(
                        kotlin.jvm.internal.l_2.Y(
                            e.state.value.navigation,
                            tab
                        ),
                        false
                    )
                }
            }
        }
    }
}
