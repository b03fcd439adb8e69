/* Hand-on: androidx DrawableCompat.setTint, under the name its callers use. */
package r

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object a_2 {
    @JvmStatic
    fun g(drawable: Drawable, color: Int) = DrawableCompat.setTint(drawable, color)
}
