/*
 * Runs when a finished page has been drawn: if it belongs to the controller's latest load and its
 * WebView is still the current one, the scroll position saved before that load is restored.
 */
package web

import android.webkit.WebView

internal class PageVisualStateCallback(
    private val screen: WebScreenController,
    private val view: WebView,
    private val client: PageWebViewClient,
) : WebView.VisualStateCallback() {
    override fun onComplete(requestId: Long) {
        // An older load's callback, or one for a WebView that has since been replaced, does nothing.
        if (requestId != screen.version || screen.webView !== view || client !== view.webViewClient) return
        view.scrollTo(0, screen.scrollY)
    }
}
