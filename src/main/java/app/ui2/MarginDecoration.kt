/*
 * Insets every item by spacing on both sides, except items that contain a reviews header, which
 * stay full width.
 */
package app.ui2


import place.psycho.prototype.R
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view.findViewById<View>(R.id.reviews_header) == null) outRect.set(spacing, 0, spacing, 0)
    }
}
