/*
 * The review panel's views and the state its binder keeps: the binding, the five star buttons and
 * a flag raised while the binder itself sets the input's text, so the text watcher ignores it.
 */
package app.persistence

import android.widget.ImageButton
import app.databinding.ReviewPanelBinding

class ReviewController(val binding: ReviewPanelBinding) {
    val starButtons: ArrayList<ImageButton> = ArrayList()

    @JvmField
    var applyingState: Boolean = false

    init {
        for (index in 0 until binding.stars.childCount) {
            (binding.stars.getChildAt(index) as? ImageButton)?.let { starButtons.add(it) }
        }
    }
}
