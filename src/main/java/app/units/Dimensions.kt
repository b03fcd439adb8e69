/* dp to pixels under the name the app.units callers import; the conversion is app.update.ViewUtils.dpToPx. */
package app.units

import android.content.Context
import app.update.ViewUtils

fun dpToPx(context: Context, dp: Int): Int = ViewUtils.dpToPx(context, dp)
