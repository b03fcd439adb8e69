/*
 * Click handler that sends a fixed page index, together with the pager views and shared index
 * holder, to BindingHolder.updateSelection.
 */
package app.ui2

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.billing2.BindingHolder
import app.geo.SpaceImpact
import kotlin.jvm.internal.Ref

internal class PrevPageListener(
    private val index: Int,
    private val pager: SpaceImpact,
    private val button: Button,
    private val layout: LinearLayout,
    private val pageText: TextView,
    private val totalText: TextView,
    private val pages: ArrayList<Any>,
    private val state: Ref.IntRef,
) : View.OnClickListener {
    /**
     * The index is fixed at construction, so every click selects the same page whatever state
     * holds.
     */
    override fun onClick(view: View) {
        BindingHolder.updateSelection(index, pager, button, layout, pageText, totalText, pages, state)
    }
}
