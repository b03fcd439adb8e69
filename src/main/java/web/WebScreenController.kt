/*
 * Holds the state shared by one document screen's ContentLoader, PageWebViewClient and
 * ContentResponder: the current WebView, a load version counter, the saved scroll position and the
 * cached page. ContentLoader fills and bumps these, the client reads them when a page finishes and
 * when requests are intercepted, and destroyWebView tears the view down so the next load builds a
 * fresh one.
 */
package web

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import app.booking5.ActionReference
import app.booking6.ClickAction
import app.coroutine.AppUtils
import app.document.DocumentRenderer
import app.document.ThemeColors
import app.present.ContentState as DocumentState
import app.navigation.LegalDocumentLinks
import kotlinx.coroutines.Job
import webview.navigateInPage
import place.psycho.prototype.R

internal class WebScreenController(
    val binding: StatusScreen,
    val pageArgs: WebPageArgs,
    val container: LegalCompletion,
    val linkHandler: (Uri) -> Unit,
    val eventSink: (StatusAction) -> Unit,
    clickTarget: app.booking5.SessionCallback
) : DocumentRenderer {
    override val context: Context = binding.getContainer().context
    /**
     * Status colours are read from resources once per controller.
     */
    val palette: ThemeColors = ThemeColors(
        background = context.getColor(R.color.teal_line_bright),
        text = context.getColor(R.color.status_error),
        surface = context.getColor(R.color.warm_yellow),
        border = context.getColor(R.color.status_idle)
    )
    val lazyValue: Lazy<ActionReference> = lazy { ActionReference(this) }
    val pageResponder = ContentResponder(LegalDocumentLinks.urlForDocument(pageArgs.document))
    var webView: WebView? = null
    var loadJob: Job? = null
    var pageLoader: DocumentState? = null
    var version: Long = 0
    var scrollY: Int = 0

    init {
        AppUtils.getAppComponent(binding.getContainer()).applyTypeface(binding.getContainer())
        binding.sixth.setOnClickListener(ClickAction(16, clickTarget))
    }

    fun destroyWebView() {
        loadJob?.cancel()
        webView?.let { wv ->
            wv.stopLoading()
            binding.second.removeView(wv)
            wv.destroy()
        }
        // Cancelling the job first keeps an in-flight load from continuing after the view is gone,
        // and clearing the field makes the next load create a new WebView.
        webView = null
    }

    companion object {
        // Schemes handed to linkHandler, and hosts whose HTTPS requests the WebView may load.
        val allowedSchemes = setOf("http", "https", "tel", "mailto")
        val allowedHosts = setOf("service.example", "cp.service.example")

        /**
         * Links to anchors within the current document scroll in place. Otherwise only links with
         * allowed schemes reach linkHandler, and any other scheme, such as javascript:, is
         * dropped.
         */
        fun handleUrl(screen: WebScreenController, view: WebView, uri: Uri) {
            val pathOnly = LegalDocumentLinks.anchorForDocument(uri.toString(), screen.pageArgs.document)
            if (pathOnly != null) {
                view.navigateInPage(pathOnly)
                return
            }
            if (uri.scheme in allowedSchemes) {
                screen.linkHandler.invoke(uri)
            }
        }
    }
}
