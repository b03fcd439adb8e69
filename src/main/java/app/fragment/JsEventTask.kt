/*
 * A story page's script event, run on the main thread (JsBridge posts it to StoryDialog.handler,
 * kind 10). "next" and "previous" move through the stories as the dialog's tap controls do,
 * "close" closes the player as its cancel does, "pause" with "true" or "false" holds or releases
 * the playback, and "open" hands the value, a link, to the dialog's link function. Other names are
 * ignored, and so is every event that arrives after the dialog was dismissed.
 */
package app.fragment

import app.story.StoryDialog

class JsEventTask(
    private val target: Any,
    private val name: String,
    private val value: String,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                val story = target as StoryDialog
                if (story.dialog == null) return
                when (name) {
                    "next" -> story.onNext.invoke()
                    "previous" -> story.onPrevious.invoke()
                    "close" -> story.navigation.invoke()
                    "pause" -> {
                        story.paused = value == "true"
                        story.updatePlayback()
                    }
                    "open" -> story.options.invoke(value)
                }
            }
            else -> throw IllegalArgumentException("JsEventTask kind $kind")
        }
    }
}
