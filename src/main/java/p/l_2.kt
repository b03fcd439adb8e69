/* Hand-on: androidx ResourcesCompat.getFont, under the name its callers use. */
package p

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

object l_2 {
    @JvmStatic
    fun a(context: Context, id: Int): Typeface? = ResourcesCompat.getFont(context, id)
}
