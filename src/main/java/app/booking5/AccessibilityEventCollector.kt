/*
 * Announces each text of the app container's accessibility events (AccessibilityAnnouncer) through
 * the accessibility manager, as an announcement event from the activity's package, while an
 * accessibility service is on; with none on, the text is dropped. It keeps the activity, the flow
 * and the pair the announcer was given.
 */
package app.booking5

import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import kotlinx.coroutines.flow.FlowCollector
import place.psycho.prototype.MainActivity

class AccessibilityEventCollector(
    private val activity: MainActivity,
    private val flow: Y1.H_2,
    private val manager: AccessibilityManager,
    private val input: Pair<*, *>,
) : FlowCollector<CharSequence> {
    override suspend fun emit(value: CharSequence) {
        if (!manager.isEnabled) return
        @Suppress("DEPRECATION")
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.packageName = activity.packageName
        event.className = activity.javaClass.name
        event.text.add(value)
        manager.sendAccessibilityEvent(event)
    }
}
