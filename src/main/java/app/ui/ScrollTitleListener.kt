/*
 * Shows the screen's inline title only once the scroll view has scrolled past the bottom of the
 * given title view.
 */
package app.ui

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

class ScrollTitleListener(
    private val owner: VerifyCodeScreen,
    private val scrollView: ScrollView,
    private val title: TextView
) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {

        owner.binding.helperValue.visibility = when {
            // With title.bottom at 300, scrollY 299 hides it and 300 shows it; a title without
            // height keeps it hidden.
            scrollView.scrollY < title.bottom || title.height <= 0 -> View.GONE
            else -> View.VISIBLE
        }
    }
}
