/*
 * Binding of the door section of a booking card (fragment_main's headerBinding): a vertical
 * LinearLayout with the row the door buttons are added to, the countdown line and the notice
 * line. FragmentMainBinding binds it; SlotSectionView fills it. A missing child is reported by
 * its resource name.
 */
package app.ui.header

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import place.psycho.prototype.R

class HeaderBinding(
    @JvmField val rootLayout: LinearLayout,
    @JvmField val buttonContainer: LinearLayout,
    @JvmField val titleView: TextView,
    @JvmField val noticeView: TextView,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): HeaderBinding {
            var id = R.id.doorButtons
            val buttons = ViewBindings.findChildViewById<LinearLayout>(view, id)
            if (buttons != null) {
                id = R.id.doorCountdown
                val countdown = ViewBindings.findChildViewById<TextView>(view, id)
                if (countdown != null) {
                    id = R.id.doorNotice
                    val notice = ViewBindings.findChildViewById<TextView>(view, id)
                    if (notice != null) {
                        return HeaderBinding(view as LinearLayout, buttons, countdown, notice)
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
