/*
 * Follows window inset changes for a GalleryOverlay. Each intermediate inset update refreshes the
 * inline slot, and when the inset change finishes the overlay commits its pending position.
 */
package app.ui2;

import app.insets.WindowInsets2;
import app.insets.WindowInsetsListener;

public final class CallbackListener implements WindowInsetsListener {
    public final GalleryOverlay owner;

    public CallbackListener(GalleryOverlay galleryOverlay) {
        this.owner = galleryOverlay;
    }

    @Override // app.insets.WindowInsetsListener
    public final void onInsetsChanged(WindowInsets2 windowInsets2) {
        this.owner.refreshInlineSlot();
    }

    @Override // app.insets.WindowInsetsListener
    public final void onInsetsFinished(WindowInsets2 windowInsets2) {
        this.owner.commitPendingPosition();
    }
}
