/*
 * The state of the visit notifications' permission as the main activity sees it: whether the app
 * may post them now (isReady), the visit preferences where a declined prompt is remembered, and
 * the same answer as a flow (permissions) that refresh brings up to date, for instance when the
 * activity comes back from the system's settings.
 */
package app.visits

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow

class NotificationPermissionState internal constructor(private val notifier: VisitNotifier) {

    val permissions: MutableStateFlow<Boolean> = MutableStateFlow(notifier.hasAccess())

    val prefs: SharedPreferences get() = notifier.preferences

    fun isReady(): Boolean = notifier.hasAccess()

    fun refresh() {
        permissions.value = notifier.hasAccess()
    }
}
