/*
 * Whether the system photo picker is there to use: from Android 13, or on Android 11/12 with the
 * SDK extension that brings it (level 2). MessagingUtils gives an instance only when it is.
 */
package messaging.support

import android.annotation.SuppressLint
import android.os.Build
import android.os.ext.SdkExtensions

class FeatureFlags {
    companion object {
        val isFeatureEnabled: Boolean
            @SuppressLint("NewApi")
            get() = Build.VERSION.SDK_INT >= 33 ||
                (Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)
    }
}
