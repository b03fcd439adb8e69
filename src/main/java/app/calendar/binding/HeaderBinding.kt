/*
 * View binding of item_date_strip_day, one cell of the schedule's date strip: the day number, the
 * dot under it and the weekday. DayStripAdapter looks the views up and builds it.
 */
package app.calendar.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class HeaderBinding(
    private val rootView: LinearLayout,
    @JvmField val dayNumber: TextView,
    @JvmField val eventDot: View,
    @JvmField val weekday: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
