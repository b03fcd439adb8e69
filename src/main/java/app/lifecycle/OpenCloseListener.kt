/*
 * A listener told when a LifecycleOwner's screen opens and when it closes (StateChangeListener,
 * for a SlotSectionView: open shows the section's confirm dialog, close refreshes it).
 */
package app.lifecycle

import androidx.lifecycle.LifecycleOwner

interface OpenCloseListener {
    fun onOpened(owner: LifecycleOwner)

    fun onClosed(owner: LifecycleOwner)
}
