/*
 * Binds one tab (`session`) of a `DraleVelDialog` to its WebView: it reports page loads, drops
 * the tab on main-frame errors or renderer loss, and answers every resource request itself.
 * Callbacks coming from a WebView other than `session.webView` are ignored, so a replaced view
 * cannot affect the tab. Requests go first to `session.fragmentParser`; after that, `data:` URIs
 * load normally, https requests to allowed hosts are fetched through `presenter.photos`, and
 * everything else gets an empty body. The WebView never navigates on its own, and links in the
 * visible tab go to `handleLink`.
 */
package app.booking6

import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.booking5.imageLoadTask
import webview.navigateInPage as openFragment
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream

internal class PageWebViewClient(
    private val session: PageLink,
    private val presenter: DraleVelDialog,
) : WebViewClient() {

    override fun onPageCommitVisible(view: WebView, url: String?) {
        if (session.webView === view) DraleVelDialog.onTabLoaded(session, presenter)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        if (session.webView === view) {
            DraleVelDialog.onTabLoaded(session, presenter)
            if (session === presenter.currentTab()) {
                // The pending error fragment opens only while this tab is the current one, and is
                // then cleared so it opens once; for a background tab it stays pending.
                session.fragment?.let { view.openFragment(it) }
                session.fragment = null
            }
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Subresource failures are ignored; only a failed main-frame load destroys the tab.
        if (session.webView === view && request.isForMainFrame) {
            presenter.destroyTab(session)
            // The error screen appears only if the failed tab is the one on screen.
            if (session === presenter.currentTab()) presenter.showError(offline = false)
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        if (session.webView === view) {
            presenter.destroyTab(session)
            if (session === presenter.currentTab()) presenter.showError(offline = false)
        }
        // Returning true reports the renderer loss as handled, so the app process is not killed
        // along with it.
        return true
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // A response from the fragment parser takes priority over the host checks below.
        session.fragmentParser.buildResponse(request)?.let { return it }
        val uri = request.url
        // Only allowed https hosts are loaded; any other request gets an empty response.
        return when {
            // Returning null lets the WebView load `data:` URIs itself.
            uri.scheme == "data" -> null
            uri.scheme == "https" && uri.encodedAuthority in DraleVelDialog.ALLOWED_HOSTS -> {
                // The WebView calls this off the main thread, and `runBlocking` holds that thread
                // until the image load on the photos dispatcher finishes.
                val loaded = runBlocking {
                    with(presenter.images) {
                        withContext(dispatcher) { imageLoadTask(uri.toString(), presenter.scope) }
                    }
                }
                if (loaded != null) {
                    WebResourceResponse(
                        loaded.mimeType,
                        null,
                        ByteArrayInputStream(loaded.bytes),
                    )
                } else {
                    // A load that yields null is answered with an empty 404 rather than passed to
                    // the network.
                    WebResourceResponse(
                        "text/plain",
                        "UTF-8",
                        404,
                        "Not Found",
                        emptyMap(),
                        ByteArrayInputStream(ByteArray(0)),
                    )
                }
            }
            else -> WebResourceResponse(
                "text/plain",
                "UTF-8",
                ByteArrayInputStream(ByteArray(0)),
            )
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (session === presenter.currentTab() && request.isForMainFrame) {
            presenter.handleLink(session, view, request.url)
        }
        // Always returning true means the WebView never navigates by itself; subframe navigations
        // and links from background tabs are dropped.
        return true
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // This older overload carries no main-frame flag, so any link from the current tab is
        // handled.
        if (session === presenter.currentTab()) presenter.handleLink(session, view, Uri.parse(url))
        return true
    }
}
