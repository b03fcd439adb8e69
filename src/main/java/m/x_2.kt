/* Hand-on: androidx NotificationManagerCompat's areNotificationsEnabled on a platform NotificationManager, under the name its callers use. */
package m

import android.app.NotificationManager

object x_2 {
    @JvmStatic
    fun a(notificationManager: NotificationManager): Boolean = notificationManager.areNotificationsEnabled()
}
