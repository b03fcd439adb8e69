/*
 * Runs when a finished page of a document screen is drawn: if it is still the controller's current
 * WebView and load, the view goes back to the scroll position ContentLoader saved before the load.
 */
package web

import android.webkit.WebView

internal class PageVisualStateCallback(
    val screen: WebScreenController,
    val view: WebView,
    val client: PageWebViewClient,
) : WebView.VisualStateCallback() {
    override fun onComplete(requestId: Long) {
        if (screen.webView !== view || requestId != screen.version) return
        view.scrollTo(0, screen.scrollY)
    }
}
