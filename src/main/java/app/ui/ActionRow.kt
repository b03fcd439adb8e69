/*
 * Builds one row for AuthPromptLayout: a button made by the host and a hidden thumbnail, both
 * placed in a row layout with the given id. Properties initialize in declaration order, so
 * thumbnail and button already exist when the layout block adds them.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.R
import app.colors.ColorResolver
import app.fragment.Dimensions
import app.registration.PageData
import app.update.ViewUtils

class ActionRow(
    private val host: AuthPromptLayout,
    val spec: PageData,
    val buttonId: Int,
    layoutId: Int,
) {
    /**
     * Starts as GONE and hidden from accessibility services, so it takes no space and is not
     * announced until shown.
     */
    val thumbnail =
        ImageView(host.context).apply {
            id = R.id.empty_state_view
            scaleType = ImageView.ScaleType.FIT_CENTER
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            visibility = View.GONE
        }
    val button =
        host.createButton(R.id.freeze_root, buttonId).apply {
            setTextColor(ColorResolver.resolve(context, 2131034113))
        }
    val layout =
        ViewUtils.createLinearLayout(host.context).apply {
            id = layoutId
            // The button goes in at child index 0, ahead of anything added later.
            ViewUtils.addView(this, button, 0)
            // The thumbnail is attached only when the host shows no header, full width and 96dp
            // tall.
            if (!host.showHeader) {
                addView(
                    thumbnail,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dimensions.dpToPx(context, 96)),
                )
            }
        }
}
