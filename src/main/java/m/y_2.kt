/* Hand-on: androidx NotificationManagerCompat, whose platform NotificationManager its callers read as a. */
package m

import android.app.NotificationManager
import android.content.Context

class y_2(context: Context) {
    @JvmField
    val a: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
