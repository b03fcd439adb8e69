/*
 * Appends a one-pixel horizontal divider in the theme's divider colour to a list container.
 */
package app.format

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

fun addDivider(list: ViewGroup) {
    val context = list.context
    val divider = View(context)
    val value = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.listDivider, value, true) && value.resourceId != 0) {
        divider.setBackgroundResource(value.resourceId)
    } else {
        divider.setBackgroundColor(0x1F000000)
    }
    list.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
}
