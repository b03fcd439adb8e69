/*
 * Whether the app's notifications reach the user, as the visit-delivery offer (ActionReference
 * kind 0) asks it to pick its text.
 */
package app.notifications

import android.app.NotificationManager

object NotificationAccess {
    // False when the user switched the app's notifications off in the system settings.
    @JvmStatic
    fun isEnabled(manager: NotificationManager): Boolean = manager.areNotificationsEnabled()
}
