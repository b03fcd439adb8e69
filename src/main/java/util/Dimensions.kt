/* dp to pixels under the name the util callers import; the conversion is app.update.ViewUtils.dpToPx. */
package util

import android.content.Context
import app.update.ViewUtils

fun dpToPx(context: Context, dp: Int): Int = ViewUtils.dpToPx(context, dp)
