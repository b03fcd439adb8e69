/*
 * Follows the lifecycle of the screen that shows an inline gallery: every state change lets the
 * gallery decide again which page owns the video player (below RESUMED nobody plays).
 */
package app.ui2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class InlineLifecycleObserver(private val gallery: GalleryOverlay) : LifecycleEventObserver {
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    gallery.refreshInlineSlot()
  }
}
