/* dp to pixels under the name the action rows import; the conversion is app.update.ViewUtils.dpToPx. */
package app.fragment

import android.content.Context
import app.update.ViewUtils

object Dimensions {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = ViewUtils.dpToPx(context, dp)
}
