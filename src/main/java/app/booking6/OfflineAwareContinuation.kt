/*
 * Shows a saved page for a tab in a new WebView with JavaScript and file and content access turned
 * off. The content is converted on the IO dispatcher, and then the view is added to
 * `pageContainer`. A 12-second timer is started, and the view loads the fragment parser's address.
 * `PageWebViewClient` serves that address from `cachedPage`. A `DocumentError` turns into the
 * error screen, marked offline when its kind is `OFFLINE`.
 */
package app.booking6

import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.isVisible
import app.coroutine.AppUtils
import app.document.DocumentError
import app.document.ErrorKind
import app.text.toPageContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun DraleVelDialog.loadOffline(session: PageLink) {
    try {
        showDraleVel.loadPhoto(session.path, language) { content ->
            val page = withContext(Dispatchers.IO) { content.toPage() }
            session.loadedContent = content
            linkButton.isVisible = content?.mapPlaceId != null
            val webView = WebView(context).apply {
                setBackgroundColor(colors.background)
                settings.apply {
                    allowFileAccess = false
                    allowContentAccess = false
                    javaScriptEnabled = false
                    // Text zoom follows the system font scale; for example, a scale of 1.3 gives
                    // 130.
                    textZoom = AppUtils.roundToInt(
                        resources.configuration.fontScale * 100,
                    )
                }
                webViewClient = PageWebViewClient(session, this@loadOffline)
            }
            session.webView = webView
            pageContainer.addView(webView, ViewGroup.LayoutParams(-1, -1))
            // Drops the tab if the page has not finished loading in time.
            session.job = scope.launch {
                delay(12_000)
                // The identity check makes the timer do nothing if the tab has since been given
                // another WebView.
                if (session.webView === webView && !session.loaded) {
                    destroyTab(session)
                    if (session === currentTab()) showError(offline = false)
                }
            }
            with(session.fragmentParser) {
                // `cachedPage` has to be set before `loadUrl`, since the request for `address` is
                // answered from it.
                cachedPage = page.toPageContent()
                webView.loadUrl(address)
            }
        }
    } catch (failure: DocumentError) {
        showError(offline = failure.kind == ErrorKind.OFFLINE)
    }
}
