/*
 * The views of the settings binder's WebView page, under the name its constructor takes: the
 * page's root frame and the WebView it shows (DialogClickHandler kind 3 prints that WebView).
 */
package app.update

import android.webkit.WebView
import android.widget.FrameLayout

class PriceRule(
    val root: FrameLayout,
    val webView: WebView,
) {
    // The id selected on the page and the dispatcher an upward swipe hands it to (SwipeTouchListener
    // reads both at touch-down and release); null until the page sets them.
    var selectedId: Any? = null
    var callback: Any? = null
}
