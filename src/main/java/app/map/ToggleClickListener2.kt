/*
 * Handles long clicks in the photo selection panel. Mode 0 turns the picker on, and any other mode
 * turns it off. Both cases return true.
 */
package app.map

import android.view.View
import android.view.View.OnLongClickListener as LongClickListener

internal class ToggleClickListener2(
    val owner: PhotoSelectionPanel,
    val mode: Int,
) : LongClickListener {
    override fun onLongClick(view: View): Boolean =
        when (mode) {
            0 -> {
                owner.picker.isActivated = true
                true
            }
            else -> {
                owner.picker.isActivated = false
                true
            }
        }
}
