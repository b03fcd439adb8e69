/*
 * Routes every WebView callback by the integer kind chosen at construction and casts target to the
 * screen that kind serves: 0 a SettingsBinder, 1 a MetroMapView, 2 a StoryDialog, and 3 a
 * WebChatController, which is also the fallback in onPageFinished and the String-URL overload.
 * Each override either runs that screen's logic or falls back to the WebViewClient default. The
 * casts are unchecked, so pairing a kind with the wrong target type throws ClassCastException on
 * the first callback that kind handles. For kind 3 the request filter, URL overrides and error
 * callbacks work together: foreign main-frame loads are blocked and handed to the controller, and
 * any main-frame failure switches it to its error screen.
 */
package app.billing.list

import android.net.Uri
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.booking6.MapLauncher
import app.booking6.MetroMapView
import app.chat.WebChatController
import app.map.DeferredAction2
import app.scripts.ScriptSources
import app.story.ScriptResultCallback
import app.story.StoryDialog
import app.ui2.LayoutChangeListener3
import app.ui2.ValueHandler
import app.update.SettingsBinder
import java.io.ByteArrayInputStream
import java.io.IOException

private const val ALIAS_ORIGIN = "https://shop.example/"

// One client shared by several screens: [kind] selects the behaviour, [target] is the owning screen.
class MultiWebViewClient(
    val kind: Int,
    val target: Any,
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        when (kind) {
            0 -> {
                val binder = target as SettingsBinder
                // The delete button is shown only when a pending task exists and the finished URL
                // equals ALIAS_ORIGIN exactly. Other URLs, or a finish with no pending task, leave
                // it hidden.
                if (binder.pendingItem != null && url == ALIAS_ORIGIN) {
                    binder.flag = true
                    binder.deleteButton.visibility = View.VISIBLE
                }
            }
            1 -> {
                val map = target as MetroMapView
                map.cancelable = true
                // The current selection is reapplied after every load. The compact flag ensures
                // the bounds query below runs only on the first finished load.
                map.setSelected(map.selected as Set<String>)
                if (!map.compact) {
                    map.compact = true
                    // Bounds can only be read once the WebView has been laid out.
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        (map.binding as WebView).evaluateJavascript("window.metroBounds || null", ValueHandler(0, map) as ValueCallback<String>)
                    } else {
                        view.addOnLayoutChangeListener(LayoutChangeListener3(1, map))
                    }
                }
            }
            2 -> {
                val story = target as StoryDialog
                // Only the dialog's own WebView reaching the slide URL built from the current
                // pageToken runs the slide script. Loads carrying another token, or made in
                // another view, are ignored.
                if (view == story.webView && url == "https://stories.invalid/?slide=" + story.pageToken) {
                    val slide = story.pageToken
                    view.evaluateJavascript(ScriptSources.STORY_SLIDE, ScriptResultCallback(view, story, slide))
                }
            }
            else -> {
                val chat = target as WebChatController
                // Once hasError is set, the progress bar and currentUrl stay untouched, so the
                // last good state is kept.
                if (!chat.hasError) {
                    val uri = Uri.parse(url)
                    // Remember the last same-origin page, except the login endpoint.
                    if (chat.isSameOrigin(uri) && uri.path != "/api/app/auth/web-login") {
                        chat.currentUrl = uri
                    }
                    chat.binding.webChatProgress.visibility = View.GONE
                }
            }
        }
    }

    override fun onReceivedError(view: WebView, error: Int, description: String?, failingUrl: String?) {
        when (kind) {
            // Kind 3 ignores this legacy callback. Its main-frame failures are reported through
            // the request-based overload further down.
            3 -> {}
            else -> super.onReceivedError(view, error, description, failingUrl)
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse,
    ) {
        when (kind) {
            // Only main-frame HTTP errors show the error screen. Failing sub-resources such as
            // images do nothing.
            3 -> if (request.isForMainFrame) {
                (target as WebChatController).showError()
            }
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        return when (kind) {
            3 -> {
                // The renderer is dead: drop the WebView and show the error screen.
                val chat = target as WebChatController
                chat.destroyWebView()
                chat.showError()
                // Returning true tells the system the crash was handled, so the app process is not
                // killed along with the renderer.
                true
            }
            else -> super.onRenderProcessGone(view, detail)
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        when (kind) {
            // Every story request is answered by mediaServer, with the Range header passed through
            // for partial reads. usePreparedMedia defaults to false while pages is null.
            2 -> return try {
                val story = target as StoryDialog
                story.media.fetch(
                    request.url.toString(),
                    request.requestHeaders["Range"],
                    story.pages?.usePreparedMedia ?: false,
                )
            } catch (e: IOException) {
                // On IOException a text/plain response with a null body is returned, so the
                // request never falls through to the network.
                WebResourceResponse(
                    "text/plain",
                    "UTF-8",
                    null,
                )
            }
            3 -> {
                // Foreign main-frame loads are blocked here and handed to the controller.
                val chat = target as WebChatController
                // shouldInterceptRequest runs off the UI thread, so the controller's follow-up is
                // posted to the view, and the blocked load gets an empty body. Same-origin and
                // sub-frame requests return null and load normally.
                return if (request.isForMainFrame && !chat.isSameOrigin(request.url)) {
                    view.post(DeferredAction2(chat, 2, view))
                    WebResourceResponse("text/plain", "UTF-8", ByteArrayInputStream(ByteArray(0)))
                } else null
            }
            else -> return super.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        when (kind) {
            1 -> {
                // Every navigation is handed to onNavigate and then cancelled in the WebView by
                // returning true.
                (target as MetroMapView).onNavigate(request.url)
                return true
            }
            2 -> {
                // Stories never navigate; returning true cancels every link.
                return true
            }
            3 -> {
                val chat = target as WebChatController
                // Returning true cancels the load. Main-frame decisions go to handleUrl together
                // with whether a user gesture started them.
                return if (!request.isForMainFrame) {
                    // Sub-frames may only load https or the app's own scheme.
                    !(request.url.scheme == "https" || request.url.scheme == chat.baseScheme)
                } else WebChatController.interceptNavigation(chat, request.url, request.hasGesture())
            }
            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        when (kind) {
            3 -> if (request.isForMainFrame) {
                (target as WebChatController).showError()
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        when (kind) {
            // The page receives the zoom divided by screen density; for example, a scale of 3.0 at
            // density 2.0 is written as 1.5.
            1 -> view.evaluateJavascript(
                "window.metroScale = " + newScale / view.resources.displayMetrics.density,
                null,
            )
            else -> super.onScaleChanged(view, oldScale, newScale)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when (kind) {
            0 -> {
                // Kind 0 never loads links in place. An https link is passed to the launcher and
                // anything else is dropped, but both cases return true.
                if (Uri.parse(url).scheme == "https") {
                    ((target as SettingsBinder).secondaryPart as MapLauncher).openUrl(url)
                }
                return true
            }
            1 -> {
                val uri = Uri.parse(url)
                (target as MetroMapView).onNavigate(uri)
                return true
            }
            2 -> {
                return true
            }
            else -> {
                val uri = Uri.parse(url)
                val hitTestResult = view.hitTestResult
                val chat = target as WebChatController
                // Links the user tapped (the hit test reports an anchor) go to handleUrl as
                // gestures. Any other load proceeds only for same-origin or https URLs, because
                // true cancels it.
                return if (hitTestResult != null && hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    WebChatController.interceptNavigation(chat, uri, true)
                } else {
                    !(chat.isSameOrigin(uri) || uri.scheme == "https")
                }
            }
        }
    }
}
