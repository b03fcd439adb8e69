/* The view lookup and colour parsing of app.update.ViewUtils under the names the booking rows call. */
package app.binding

import android.view.View
import app.update.ViewUtils

object BindingUtils {
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = ViewUtils.findChildViewById(root, id)

    /** The ARGB value of a "#RRGGBB" or "#AARRGGBB" string, or null when it is null or not a colour. */
    @JvmStatic
    fun parseColorHex(color: String?): Long? = ViewUtils.parseColor(color)
}
