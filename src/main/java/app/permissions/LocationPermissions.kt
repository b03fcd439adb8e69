// Whether the app may read the device's location (ResultCallback kinds 11 and 12).
package app.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object LocationPermissions {
    fun isGranted(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
