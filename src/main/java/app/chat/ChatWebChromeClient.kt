/*
 * Forwards WebView close and file chooser events to WebChatController, which owns the pending
 * chooser callback and completes it.
 */
package app.chat

import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Handles window-close and file chooser requests of the chat WebView. */
internal class ChatWebChromeClient(
    private val webChat: WebChatController,
) : WebChromeClient() {

    override fun onCloseWindow(window: WebView) {
        with(webChat) { if (webView == window) onBackClick() }
    }

    override fun onShowFileChooser(
        view: WebView,
        callback: ValueCallback<Array<android.net.Uri>>,
        params: FileChooserParams,
    ): Boolean {
        // An earlier callback that is still pending is answered with null before it is replaced.
        webChat.filePathCallback?.onReceiveValue(null)
        webChat.filePathCallback = callback
        // When canHandleIntent returns false, the request completes at once with a null result;
        // returning true means the callback will be answered.
        if (!webChat.canHandleIntent.invoke(params.createIntent())) {
            webChat.onFileChooserResult(null, 0)
        }
        return true
    }
}
