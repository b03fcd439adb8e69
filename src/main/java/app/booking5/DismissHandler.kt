/*
 * A dialog's dismiss listener, its work picked by kind. Kind 1 closes a gallery's fullscreen
 * viewer (GalleryOverlay.openViewer): the viewer's touch state is reset, its pages give up the
 * video player (the playhead is kept when they held it), the gallery forgets the viewer, and
 * playback goes back to the inline page where it is visible.
 */
package app.booking5

import android.content.DialogInterface
import app.ui2.GalleryOverlay
import app.ui2.SlideshowView
import app.zoom.ZoomTouchListener

class DismissHandler(
    private val touch: Any,
    private val pages: Any,
    private val owner: Any,
    private val kind: Int,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            1 -> {
                val gallery = owner as GalleryOverlay
                (touch as ZoomTouchListener).reset()
                val viewerPages = pages as SlideshowView
                if (gallery.pendingPage === viewerPages) gallery.commitPendingPosition() else viewerPages.releasePlayer()
                gallery.viewer = null
                gallery.refreshInlineSlot()
            }
            else -> throw IllegalArgumentException("DismissHandler kind $kind")
        }
    }
}
