/*
 * Follows the lifecycle of the screen that shows a GalleryOverlay: on resume the overlay picks the
 * page that plays again, on pause it commits its pending position (the player goes, its playhead
 * is kept).
 */
package app.ui2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class CallbackListener implements DefaultLifecycleObserver {
    public final GalleryOverlay owner;

    public CallbackListener(GalleryOverlay galleryOverlay) {
        this.owner = galleryOverlay;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner windowInsets2) {
        this.owner.refreshInlineSlot();
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(LifecycleOwner windowInsets2) {
        this.owner.commitPendingPosition();
    }
}
