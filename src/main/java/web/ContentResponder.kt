/*
 * Serves the single in-memory HTML page for the WebView's main-frame requests.
 */
package web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream

internal class ContentResponder(val address: String) {
    /**
     * Written by ContentLoader and read on the WebView's request-interception thread.
     */
    @Volatile
    var cachedPage: ByteArray? = null

    fun buildResponse(request: WebResourceRequest): WebResourceResponse? {
        // Non-main-frame requests return null, so PageWebViewClient applies its own host checks.
        if (!request.isForMainFrame) return null
        val page = cachedPage
        val matchingPage =
            page.takeIf { it != null && request.url.toString().substringBefore('#') == address }
        if (matchingPage != null)
            return WebResourceResponse(
                "text/html", "UTF-8", 200, "OK", mapOf("Cache-Control" to "no-store"),
                ByteArrayInputStream(matchingPage)
            )
        return WebResourceResponse(
            "text/plain", "UTF-8", 404, "Not Found", mapOf(),
            ByteArrayInputStream(ByteArray(0))
        )
    }
}
