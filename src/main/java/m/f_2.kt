/* Hand-on: the app-op calls of androidx AppOpsManagerCompat from API 29, under the names their callers use. */
package m

import android.app.AppOpsManager
import android.content.Context

object f_2 {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun a(appOpsManager: AppOpsManager, op: String, uid: Int, packageName: String): Int =
        appOpsManager.checkOpNoThrow(op, uid, packageName)

    @JvmStatic
    fun b(context: Context): String = context.opPackageName

    @JvmStatic
    fun c(context: Context): AppOpsManager = context.getSystemService(AppOpsManager::class.java)!!
}
