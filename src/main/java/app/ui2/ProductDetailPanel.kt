/*
 * The product detail panel: a vertical column (root) of rows, and the actions its rows send
 * (viewModel; a neighbour chip sends its id to onNeighbourClick, ActionClickListener3 kind 12).
 * When the panel's size changes (LayoutChangeListener kind 2) updateLayout lays each horizontal
 * row out again: a row whose children no longer fit side by side in the panel's width is stacked
 * vertically, and a stacked row whose children fit again goes back to one line. stackRowIfNeeded
 * does the same for a status panel's button row (LayoutChangeListener2 kind 0). Its page is a
 * room's detail layout (binding); ActionClickListener runs its actions, shows its information
 * dialog and scrolls its body to the booking section.
 */
package app.ui2

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import android.app.AlertDialog
import app.ui.binding.RoomDetailBinding2
import app.ui.binding.StatusPanelBinding

class ProductDetailPanel(val root: LinearLayout, val viewModel: Actions, val binding: RoomDetailBinding2) {

    /**
     * What the panel's rows send: a neighbour's id when its chip is tapped; the page's primary and
     * secondary actions (ActionClickListener kinds 3 and 4, 0 and 2).
     */
    class Actions(val onNeighbourClick: (Int) -> Unit, val primaryAction: () -> Unit, val secondaryAction: () -> Unit)

    /** Rows that updateLayout stacks or unstacks; rows are added by whoever builds the panel. */
    val rows = ArrayList<LinearLayout>()

    fun updateLayout() {
        for (row in rows) stackRow(row)
    }

    /** Stacks the status panel's button row (logButtonRow) when its buttons no longer fit. */
    fun stackRowIfNeeded(status: StatusPanelBinding) {
        stackRow(status.footerLayout)
    }

    private fun stackRow(row: LinearLayout) {
        val available = root.width - root.paddingLeft - root.paddingRight
        if (available <= 0) return
        var needed = row.paddingLeft + row.paddingRight
        for (i in 0 until row.childCount) {
            val child = row.getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            needed += child.measuredWidth
        }
        val orientation = if (needed > available) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        if (row.orientation != orientation) {
            row.orientation = orientation
            row.requestLayout()
        }
    }

    // The room page's views (binding, RoomDetailBinding2: scrollBody, containerBook, ...), the
    // context they live in, and the information dialog shown over it (ActionClickListener kind 1).
    val context get() = root.context
    var dialog: AlertDialog? = null

    companion object {
        /** [view]'s top in its scroll view's content: its own top plus each parent's, up to the scroll view. */
        @JvmStatic
        fun absoluteTop(view: View): Int {
            var top = view.top
            var parent = view.parent
            while (parent is View && parent !is NestedScrollView) {
                top += parent.top
                parent = parent.parent
            }
            return top
        }
    }
}
