/* Hand-on: androidx ContextCompat.getDrawable, under the name its callers use. */
package n

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Loads a drawable resource through ContextCompat.getDrawable; load, loadDrawable and resolve each
 * just call getDrawable, so changing it changes what all four names return.
 */
object DrawableLoader {
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun load(context: Context, id: Int): Drawable? = getDrawable(context, id)

    @JvmStatic
    fun loadDrawable(context: Context, id: Int): Drawable? = getDrawable(context, id)

    @JvmStatic
    fun resolve(context: Context, id: Int): Drawable? = getDrawable(context, id)
}
