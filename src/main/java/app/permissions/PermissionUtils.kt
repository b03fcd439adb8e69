/*
 * Whether the system asks the app to explain the visit notifications' permission before asking for
 * it again (ActivityCallback2, after the permission was refused on Android 13 and later).
 */
package app.permissions

import android.Manifest
import android.app.Activity

object PermissionUtils {
    fun shouldShowRationale(activity: Activity): Boolean =
        activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
}
