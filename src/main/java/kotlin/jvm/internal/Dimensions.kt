/* dp to pixels as a Context extension, under the name its callers import; the conversion is app.update.ViewUtils.dpToPx. */
package kotlin.jvm.internal

import android.content.Context
import app.update.ViewUtils

fun Context.dpToPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)
