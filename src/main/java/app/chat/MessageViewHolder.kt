/*
 * A RecyclerView holder for one ticket chat message. It keeps the view binding, a MapLauncher
 * passed to photo button clicks, and the photo link list last bound by MessageAdapter, and it
 * rearranges the content row for large text.
 */
package app.chat

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking6.MapLauncher
import app.coroutine.AppUtils
import app.ui.binding.ScreenBinding
import tickets.TicketLink

internal class MessageViewHolder(
    val binding: ScreenBinding,
) : RecyclerView.ViewHolder(binding.root as View) {
    val context: Context = (binding.root as View).context
    val textStyler: MapLauncher = MapLauncher(context)
    var actions: List<TicketLink> = emptyList()

    init {
        AppUtils.getAppComponent(binding.root as View).inject(binding.root as View)
        val configuration = context.resources.configuration
        // Narrow screens with large fonts stack the row vertically.
        if (configuration.screenWidthDp < 375 && configuration.fontScale >= 1.5f) {
            // For example, a screen 360dp wide at font scale 1.5 stacks the row, while one 375dp
            // wide does not. The author text then takes the full width with no weight.
            val row = binding.state as LinearLayout
            row.orientation = LinearLayout.VERTICAL

            val image = binding.inflater as TextView
            val lp = image.layoutParams as LinearLayout.LayoutParams

            lp.width = MATCH_PARENT
            lp.weight = 0f
            image.layoutParams = lp
        }
    }
}
