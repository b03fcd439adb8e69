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
)
