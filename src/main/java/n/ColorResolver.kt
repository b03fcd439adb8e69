/* Hand-on: androidx ContextCompat.getColor, under the name its callers use. */
package n

import android.content.Context
import androidx.core.content.ContextCompat

object ColorResolver {
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
}
