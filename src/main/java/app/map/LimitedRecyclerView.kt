/*
 * Caps the list's measured height at a share of the screen height.
 */
package app.map

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.update.dp

/** RecyclerView whose height is capped to a share of the screen height, at most 300dp. */
class LimitedRecyclerView(context: Context) : RecyclerView(context, null) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val configuration = resources.configuration
        val screenHeightDp = configuration.screenHeightDp
        // Only short screens (under 600dp) combined with large text use the smaller share.
        val dense = screenHeightDp < 600 && configuration.fontScale >= 1.5f
        // For example, a 700dp screen gives 336, which is capped to 300. A 500dp screen at font
        // scale 1.5 gives 160.
        val cap = minOf(
            (screenHeightDp * when (dense) {
                true -> 0.32f
                false -> 0.48f
            }).toInt(),
            300,
        )
        // The incoming height spec is replaced with AT_MOST, so content shorter than the cap keeps
        // its own height.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(context.dp(cap), View.MeasureSpec.AT_MOST))
    }
}
