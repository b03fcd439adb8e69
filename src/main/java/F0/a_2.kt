/* Hand-on: the NotificationManager calls (API 26) for Firebase messaging's fallback notification channel, under the names their callers use. */
package F0

import android.app.NotificationChannel
import android.app.NotificationManager

object a_2 {
    private const val FALLBACK_CHANNEL = "fcm_fallback_notification_channel"

    @JvmStatic
    fun b(notificationManager: NotificationManager): NotificationChannel? =
        notificationManager.getNotificationChannel(FALLBACK_CHANNEL)

    @JvmStatic
    fun z(name: CharSequence): NotificationChannel =
        NotificationChannel(FALLBACK_CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT)
}
