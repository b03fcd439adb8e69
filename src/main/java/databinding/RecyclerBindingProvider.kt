/*
 * A list of swipeable card rows that keeps at most one row active: ActionDispatcher 17 makes a
 * selected row's presenter the active one and tears the previous one down.
 */
package databinding

import androidx.recyclerview.widget.RecyclerView

class RecyclerBindingProvider(@JvmField val list: RecyclerView) {
    // The row presenter now active (a wallet card row), or null when none is.
    @JvmField
    var _activePresenter: Any? = null
}
