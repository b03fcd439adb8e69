/*
 * Keeps a text view's padding in step with the observed view's width: whenever that width changes,
 * the held text gets a start padding of the width plus 16dp.
 */
package app.booking6

import android.content.Context
import android.view.View
import android.widget.TextView
import app.billing2.BindingHolder
import app.widget.ViewUtils

class PaddingAdjustListener(val context: Context, val fragment: BookingDialogFragment, val holder: BindingHolder) : View.OnLayoutChangeListener {

    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val priorityTypes = BookingDialogFragment.PRIORITY_TYPES
        val width = right - left
        if (width != oldRight - oldLeft) {
            // A 100 px wide view with 16dp at 32 px gives a start padding of 132 px.
            val dp16 = (ViewUtils.dpToPx(context, 16) + width)
            // With large font scaling the end padding falls back to the plain 16dp inset.
            val dp16_2 = if (fragment.resources.configuration.fontScale < 1.5f) dp16 else ViewUtils.dpToPx(context, 16)
            (holder.sixth as TextView).setPaddingRelative(dp16, 0, dp16_2, 0)
        }
    }
}
