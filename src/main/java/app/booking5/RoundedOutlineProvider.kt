/*
 * Supplies a view outline with rounded corners whose radius and owner type depend on kind: nonzero
 * casts owner to GalleryOverlay and rounds all four corners by 24 dp, and zero casts owner to
 * MainActivity and reads a dimension.
 */
package app.booking5

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.ui2.GalleryOverlay
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R

class RoundedOutlineProvider(
    @JvmField val kind: Int,
    @JvmField val owner: Any,
) : ViewOutlineProvider() {

    override fun getOutline(
        view: View,
        outline: Outline,
    ) {
        if (kind != 0) {
            val m = (owner as GalleryOverlay).dpToPx(24)
            outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                m.toFloat(),
            )
            return
        }

        // The outline extends below the view so only the top corners appear rounded.
        val t = (owner as MainActivity).resources.getDimensionPixelSize(R.dimen.layout_rounding)
        // Example: a 16 px radius on a 100 by 50 view gives the rectangle 0, 0, 100, 66.
        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height + t,
            t.toFloat(),
        )
    }
}
