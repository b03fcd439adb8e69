/*
 * Lifecycle observer of a SlotSectionView, added while the section is attached: when the owner
 * reaches STARTED the section refreshes (which reschedules its ticks), and when it stops the
 * queued refresh is dropped, so a stopped screen does not keep ticking.
 */
package app.booking6

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class CheckFailedException(val section: SlotSectionView) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> section.refresh()
            Lifecycle.Event.ON_STOP -> section.cancelUpdates()
            else -> {}
        }
    }
}
