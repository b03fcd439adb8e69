/*
 * navigateInPage: moves a WebView to an anchor of the page it shows, by loading the page's own
 * address with that fragment (the page is served again from its responder).
 */
package webview

import android.webkit.WebView

fun WebView.navigateInPage(anchor: String) {
    val page = url?.substringBefore('#') ?: return
    loadUrl("$page#$anchor")
}
