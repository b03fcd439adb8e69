/* Hand-on: androidx ContextCompat.checkSelfPermission and getColorStateList, under the name their callers use. */
package n

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

object g_2 {
    @JvmStatic
    fun a(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)

    @JvmStatic
    fun b(context: Context, id: Int): ColorStateList? = ContextCompat.getColorStateList(context, id)
}
