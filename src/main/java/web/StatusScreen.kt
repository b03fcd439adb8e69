/*
 * The views of a document screen that WebScreenController works on: the screen's container, the
 * frame its WebView is added to (second), the progress shown until the page has finished (fifth)
 * and the button that asks for the document again (sixth).
 */
package web

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

internal class StatusScreen(
    private val container: ViewGroup,
    @JvmField val second: FrameLayout,
    @JvmField val fifth: View,
    @JvmField val sixth: View,
) {
    fun getContainer(): ViewGroup = container
}
