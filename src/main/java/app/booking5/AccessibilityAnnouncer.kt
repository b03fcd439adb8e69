/*
 * For a non-null pair, waits two seconds, then collects the app container's accessibility events
 * into an AccessibilityEventCollector given the activity, flow, AccessibilityManager and pair;
 * null input returns immediately without waiting.
 */
package app.booking5

import android.content.Context
import android.view.accessibility.AccessibilityManager
import kotlinx.coroutines.delay
import place.psycho.prototype.MainActivity

class AccessibilityAnnouncer(
    private val activity: MainActivity,
    private val flow: Y1.H_2
) {
    suspend fun run(input: Pair<*, *>?) {
        val activity = this@AccessibilityAnnouncer.activity
        val flow = this@AccessibilityAnnouncer.flow
        if (input == null) {
            return
        }
        delay(2000L)

        val a11yService = activity.getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager

        activity.appContainer().accessibilityEvents()
            .collect(AccessibilityEventCollector(activity, flow, a11yService, input))
    }
}
