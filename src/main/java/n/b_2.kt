/* Hand-on: androidx ContextCompat.getColor and getSystemService, under the name their callers use. */
package n

import android.content.Context
import androidx.core.content.ContextCompat

object b_2 {
    @JvmStatic
    fun a(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun <T> b(context: Context, serviceClass: Class<T>): T? = ContextCompat.getSystemService(context, serviceClass)
}
