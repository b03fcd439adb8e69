/*
 * Marks the dialog's page as loaded when a script evaluation returns, unless the dialog has since
 * replaced the WebView or the page token.
 */
package app.story

import android.webkit.ValueCallback
import android.webkit.WebView

class ScriptResultCallback(
  val webView: WebView,
  val owner: StoryDialog,
  val token: Int,
) : ValueCallback<String> {
  override fun onReceiveValue(value: String?) {
    if (webView == owner.webView && token == owner.pageToken) {
      owner.pageLoaded = true
      owner.updatePlayback()
    }
  }
}
