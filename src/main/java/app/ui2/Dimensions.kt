/* dp to pixels as a Context extension for the app.ui2 screens; the conversion is app.update.ViewUtils.dpToPx. */
package app.ui2

import android.content.Context
import app.update.ViewUtils

fun Context.dpToPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)
