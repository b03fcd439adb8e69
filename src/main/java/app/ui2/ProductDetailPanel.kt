/*
 * The product detail panel: a vertical column (root) of rows, and the actions its rows send
 * (viewModel; a neighbour chip sends its id to onNeighbourClick, ActionClickListener3 kind 12).
 * When the panel's size changes (LayoutChangeListener kind 2) updateLayout lays each horizontal
 * row out again: a row whose children no longer fit side by side in the panel's width is stacked
 * vertically, and a stacked row whose children fit again goes back to one line. stackRowIfNeeded
 * does the same for a status panel's button row (LayoutChangeListener2 kind 0).
 */
package app.ui2

import android.view.View
import android.widget.LinearLayout
import app.ui.binding.StatusPanelBinding

class ProductDetailPanel(val root: LinearLayout, val viewModel: Actions) {

    /** What the panel's rows send: a neighbour's id when its chip is tapped. */
    class Actions(val onNeighbourClick: (Int) -> Unit)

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
}
