/*
 * Renders a legal document to HTML and shows it in the controller's WebView, creating that view on
 * first use. The HTML is built on Dispatchers.Default, then stored in the controller's
 * ContentResponder, which serves it when the WebView loads the responder's address.
 */
package web

import android.view.ViewGroup
import android.webkit.WebView
import app.navigation.LegalDocumentLinks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import place.psycho.prototype.R

internal class ContentLoader(
    private val template: DocumentTemplate,
    private val hostController: WebScreenController
) {

    suspend fun load() {
        val html = withContext(Dispatchers.Default) {
            buildLegalHtml(
                document = template.document,
                text = template.text as DocumentText,
                palette = template.palette,
                fontScale = template.fontScale,
                pageUrl = LegalDocumentLinks.urlForDocument(template.document),
                documentLinks = LegalDocumentLinks.knownStaticSegments
            )
        }
        val screen = hostController
        var view = screen.webView
        // The WebView is created once and reused by later loads until destroyWebView clears it.
        if (view == null) {
            view = WebView(screen.context)
            view.id = R.id.statusText

            view.setBackgroundColor(screen.palette.background)
            view.settings.allowFileAccess = false
            view.settings.allowContentAccess = false
            // Follows the system font scale, e.g. a scale of 1.15 becomes a textZoom of 115.
            view.settings.textZoom = (view.resources.configuration.fontScale * 100).roundToInt()
            view.webViewClient = PageWebViewClient(screen)
            screen.webView = view
            screen.binding.second.addView(
                view,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Scroll position and version are recorded before the new page is requested, and the page
        // bytes must be in place before loadUrl, or the intercepted request would get a 404.
        screen.scrollY = view.scrollY
        screen.version++
        screen.pageResponder.cachedPage = html.encodeToByteArray()
        view.loadUrl(screen.pageResponder.address)
    }
}
