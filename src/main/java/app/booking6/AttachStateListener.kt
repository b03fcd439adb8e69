/*
 * Ties a view's window attachment to a target chosen by `kind`, where 0 means a `SlotSectionView`
 * and any other value means a `GalleryOverlay`. `target` is cast to the type that `kind` implies,
 * so a mismatched pair throws `ClassCastException`. For a section, attaching subscribes its
 * observer to the nearest state holder and refreshes it, and detaching reverses this.
 */
package app.booking6

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.ui2.GalleryOverlay

internal class AttachStateListener(
    private val kind: Int,
    private val target: Any,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0 -> {
                val host = target as SlotSectionView
                // The owner can be null when no state owner is found, and `refresh` still runs.
                val owner = view.findViewTreeLifecycleOwner()?.lifecycle
                host.lifecycleOwner = owner
                owner?.addObserver(host.stateObserver)
                host.refresh()
            }
            else -> (target as GalleryOverlay).attachListeners()
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                val host = target as SlotSectionView
                // Pending updates are cancelled before the observer is removed and the owner
                // cleared.
                host.cancelUpdates()
                host.lifecycleOwner?.removeObserver(host.stateObserver)
                host.lifecycleOwner = null
            }
            else -> (target as GalleryOverlay).detachListeners()
        }
    }
}
