/*
 * The views of a list panel (the favourites list and the sort sheet's list): the list in a
 * pull-to-refresh layout, a count line, a message, a details line, retry, the sign-in prompt and
 * an overlay that covers the panel while a selection is deferred.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ListPanelBinding(
    @JvmField val root: FrameLayout,
    @JvmField val overlay: FrameLayout,
    @JvmField val signInPrompt: LinearLayout,
    @JvmField val signInIcon: View,
    @JvmField val message: TextView,
    @JvmField val details: TextView,
    @JvmField val retryButton: Button,
    @JvmField val refreshLayout: SwipeRefreshLayout,
    @JvmField val list: RecyclerView,
    @JvmField val count: TextView,
    // The sort sheet's button that shows the chosen order.
    @JvmField val sortButton: Button,
)
