/*
 * Click handler that moves the shared selection to the next pager item, wrapping around, through
 * BindingHolder.updateSelection.
 */
package app.ui2

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.billing2.BindingHolder
import app.geo.SpaceImpact
import kotlin.jvm.internal.Ref

internal class NextPageListener(
    private val state: Ref.IntRef,
    private val pager: SpaceImpact,
    private val pageText: TextView,
    private val totalText: TextView,
    private val pages: ArrayList<Any>,
    private val button: Button,
    private val layout: LinearLayout,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With 4 items and element 3, (3 + 1) % 4 = 0 wraps to the first page. An empty items list
        // makes the modulo throw ArithmeticException.
        val nextIndex = (state.element + 1) % pager.items.size
        BindingHolder.updateSelection(nextIndex, pager, button, layout, pageText, totalText, pages, state)
    }
}
