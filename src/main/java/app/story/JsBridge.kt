/*
 * Passes script events from the page to the dialog's main-thread handler and drops values longer
 * than 4096 characters.
 */
package app.story

import android.webkit.JavascriptInterface
import app.fragment.JsEventTask

class JsBridge(
  val story: StoryDialog,
) {
  @JavascriptInterface
  fun event(name: String, value: String) {
    if (value.length > 4096) return
    story.handler.post(JsEventTask(story, name, value, 10))
  }
}
