/* The ViewUtils helpers as extensions, under the names the map adapters import. */
package app.update

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/** [dp] density-independent pixels in pixels of this context's display. */
fun Context.dp(dp: Int): Int = ViewUtils.dpToPx(this, dp)

fun Context.toPx(dp: Int): Int = ViewUtils.dpToPx(this, dp)

/** Adds [view] at full width, [topDp] below the previous child (callers pass a margin, not a visibility). */
fun LinearLayout.addViewWithVisibility(view: View, topDp: Int) = ViewUtils.addWithTopMargin(this, view, topDp)
