/*
 * Hand-on: the two NotificationManager calls (API 29) by which Firebase messaging hands its
 * notifications to Play services or takes them back, under the names their callers use.
 */
package C0

import android.app.NotificationManager

object a_2 {
    @JvmStatic
    fun i(notificationManager: NotificationManager) {
        notificationManager.setNotificationDelegate("com.google.android.gms")
    }

    @JvmStatic
    fun r(notificationManager: NotificationManager) {
        notificationManager.setNotificationDelegate(null)
    }
}
