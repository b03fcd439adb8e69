/*
 * Pauses or resumes a story when touch exploration (TalkBack) is switched on or off while the
 * story dialog is open: StoryDialog.updatePlayback stops the ticker while exploration is enabled.
 */
package app.story

import android.view.accessibility.AccessibilityManager

class TouchExplorationListener(private val story: StoryDialog) :
    AccessibilityManager.TouchExplorationStateChangeListener {

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        story.updatePlayback()
    }
}
