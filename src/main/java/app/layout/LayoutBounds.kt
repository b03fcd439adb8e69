/*
 * Spacing fix for blocks built child by child with top margins (addViewWithVisibility): the first
 * visible child takes no top margin, so a block's spacing sits only between its children.
 */
package app.layout

import android.view.View
import android.view.ViewGroup

fun ViewGroup.fixLayoutBounds() {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child.visibility == View.GONE) continue
        (child.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            if (it.topMargin != 0) {
                it.topMargin = 0
                child.layoutParams = it
            }
        }
        return
    }
}
