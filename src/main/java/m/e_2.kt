/* Hand-on: the app-op calls of androidx AppOpsManagerCompat before API 29, under the names their callers use. */
package m

import android.app.AppOpsManager
import android.content.Context
import androidx.core.app.AppOpsManagerCompat

object e_2 {
    @JvmStatic
    fun <T> a(context: Context, serviceClass: Class<T>): T = context.getSystemService(serviceClass)!!

    @JvmStatic
    @Suppress("DEPRECATION")
    fun c(appOpsManager: AppOpsManager, op: String, proxiedPackageName: String): Int =
        appOpsManager.noteProxyOpNoThrow(op, proxiedPackageName)

    @JvmStatic
    fun d(permission: String): String? = AppOpsManagerCompat.permissionToOp(permission)
}
