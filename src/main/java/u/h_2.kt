/* Hand-on: androidx UserManagerCompat.isUserUnlocked, under the name its callers use. */
package u

import android.content.Context
import androidx.core.os.UserManagerCompat

object h_2 {
    @JvmStatic
    fun a(context: Context): Boolean = UserManagerCompat.isUserUnlocked(context)
}
