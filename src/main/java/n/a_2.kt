/* Hand-on: androidx ContextCompat.getDrawable, under the name its callers use. */
package n

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object a_2 {
    @JvmStatic
    fun b(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
