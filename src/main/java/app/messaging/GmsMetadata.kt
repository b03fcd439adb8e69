/*
 * What the messaging token request needs to know about the device and the Firebase app (the role
 * of Firebase messaging's own metadata, which the library keeps package-private): the installed
 * Play services version, and the sender id of the app's project (its GCM sender id, or the
 * project number that a "1:<number>:..." application id starts with).
 */
package app.messaging

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.firebase.FirebaseApp

class GmsMetadata(private val context: Context) {
    private var gmsVersion = 0

    /** The Play services version code, read once; 0 when Play services is not installed. */
    @Synchronized
    fun getGmsVersion(): Int {
        if (gmsVersion == 0) {
            try {
                @Suppress("DEPRECATION")
                gmsVersion = context.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("FirebaseMessaging", "Failed to find package $e")
            }
        }
        return gmsVersion
    }

    companion object {
        @JvmStatic
        fun getSenderId(app: FirebaseApp): String? {
            val options = app.options
            options.gcmSenderId?.let { return it }
            val applicationId = options.applicationId
            if (!applicationId.startsWith("1:")) return applicationId
            // "1:<project number>:android:<hash>": the project number is the sender id.
            val parts = applicationId.split(":")
            if (parts.size < 2) return null
            return parts[1].ifEmpty { null }
        }
    }
}
