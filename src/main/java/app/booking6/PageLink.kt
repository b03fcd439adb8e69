/*
 * Holds one tab's page: its fixed title, path and URI, plus the WebView, load job and loaded
 * content that change as the page loads.
 */
package app.booking6

import android.webkit.WebView
import app.document.LoadResult
import web.ContentResponder
import kotlinx.coroutines.Job
import java.net.URI

class PageLink(
    val title: String,
    val path: String,
    val uri: URI
){
    var webView: WebView? = null
    var loaded: Boolean = false
    var job: Job? = null
    /**
     * The responder gets the URI without its fragment, so every anchor of one page maps to the
     * same responder.
     */
    internal val fragmentParser: ContentResponder = ContentResponder(uri.toASCIIString().substringBefore('#'))
    var loadedContent: LoadResult? = null
    /**
     * Starts as the URI fragment and is mutable, so it can change after the tab is created.
     */
    var fragment: String? = uri.fragment
}
