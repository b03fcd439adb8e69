/*
 * Relays every global layout pass of the tree it is registered on to its GalleryOverlay, which
 * refreshes its inline slot each time.
 */
package app.ui2;

import android.view.ViewTreeObserver;

public final class GlobalLayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GalleryOverlay owner;

    public GlobalLayoutForwarder(GalleryOverlay galleryOverlay) {
        this.owner = galleryOverlay;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.owner.refreshInlineSlot();
    }
}
