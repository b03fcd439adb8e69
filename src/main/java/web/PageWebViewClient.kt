/*
 * Routes a WebView's page lifecycle, resource loading and link clicks back to its
 * WebScreenController. Main-frame requests are answered from the controller's in-memory page,
 * subresources are limited to data: URLs and allowed HTTPS hosts, and every link click goes to
 * handleUrl instead of being loaded by the WebView.
 */
package web

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream

internal class PageWebViewClient(val screen: WebScreenController) : WebViewClient() {
    var errorReported = false

    override fun onPageFinished(view: WebView, url: String?) {
        // The identity check skips views that are no longer the controller's current WebView.
        if (screen.webView === view) screen.binding.fifth.visibility = View.GONE
        val version = screen.version
        val callback = PageVisualStateCallback(screen, view, this)
        // The callback is tagged with the load version that is current when the page finishes.
        view.postVisualStateCallback(version, callback)
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // ContentResponder returns non-null for every main-frame request, so the checks below only
        // see subresources.
        screen.pageResponder.buildResponse(request)?.let { return it }
        // Only data: URLs and HTTPS requests to the allowed hosts go through; everything else gets an empty body.
        val uri = request.url
        if (uri.scheme == "data") return null
        if (uri.scheme == "https" && uri.encodedAuthority in WebScreenController.allowedHosts) return null
        return WebResourceResponse(
            "text/plain",
            "UTF-8",
            ByteArrayInputStream(ByteArray(0))
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        WebScreenController.handleUrl(screen, view, request.url)
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        WebScreenController.handleUrl(screen, view, Uri.parse(url))
        return true
    }
}
