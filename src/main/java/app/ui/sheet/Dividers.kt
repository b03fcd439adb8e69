/* The 1 px separators between rows of a list built by hand. */
package app.ui.sheet

import android.view.View
import android.widget.LinearLayout
import app.color.ColorResolver
import place.psycho.prototype.R

object Dividers {
    @JvmStatic
    fun add(container: LinearLayout) {
        val divider = View(container.context)
        divider.setBackgroundColor(ColorResolver.resolve(container.context, R.color.separator))
        container.addView(divider, LinearLayout.LayoutParams(-1, 1))
    }
}
