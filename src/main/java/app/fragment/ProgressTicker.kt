/*
 * The story player's main-thread tick (StoryDialog.tickRunnable, kind 2). Each tick adds the time
 * since the last one to the dialog's elapsedMs, redraws the progress segments, and either moves to
 * the next story once the current one's duration has passed or posts itself again in 50 ms, the
 * same delay updatePlayback uses to start it.
 */
package app.fragment

import android.os.SystemClock
import app.story.StoryDialog

class ProgressTicker(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val story = target as StoryDialog
                // A tick left over after playback stopped does nothing.
                if (!story.ticking) return
                val now = SystemClock.elapsedRealtime()
                story.elapsedMs += now - story.startTime
                story.startTime = now
                story.updateProgress(false)
                val playlist = story.pages ?: return
                val duration = playlist.stories[playlist.index].durationMillis
                if (duration > 0L && story.elapsedMs >= duration) {
                    story.onNext.invoke()
                } else {
                    story.handler.postDelayed(this, 50L)
                }
            }
            else -> throw IllegalArgumentException("ProgressTicker kind $kind")
        }
    }
}
