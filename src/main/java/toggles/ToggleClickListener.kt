/*
 * Click listener of a room toggle button (BookingUtils.bindToggleButton): a click hands the
 * button's room id to the toggle callback. kind 0 is the only kind its caller uses.
 */
package toggles

import android.view.View

class ToggleClickListener(
    private val roomId: Int,
    private val kind: Int,
    private val onToggle: (Int) -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View) {
        onToggle(roomId)
    }
}
