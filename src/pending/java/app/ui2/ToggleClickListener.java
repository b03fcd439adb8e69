/*
 * Handles clicks on a GalleryOverlay's first photo, by kind. Both kinds flip the overlay's playing
 * flag and refresh its inline slot when photo 0 has a video. Without a video, kind 0 runs the
 * onClose callback if one is set and otherwise opens the viewer, while other kinds do nothing.
 */
package app.ui2;

import android.view.View;
import app.function.Producer;
import app.geo.Photo;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final GalleryOverlay owner;

    public ToggleClickListener(GalleryOverlay galleryOverlay, int i7) {
        this.kind = i7;
        this.owner = galleryOverlay;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GalleryOverlay galleryOverlay = this.owner;
                Photo photoAt2 = galleryOverlay.photoAt2(0);
                // photoAt2 may return null, which counts as having no video.
                if ((photoAt2 != null ? photoAt2.video : null) != null) {
                    Photo photoAt22 = galleryOverlay.photoAt2(0);
                    if ((photoAt22 != null ? photoAt22.video : null) != null) {
                        galleryOverlay.playing = !galleryOverlay.playing;
                        galleryOverlay.refreshInlineSlot();
                    }
                    return;
                }
                // Without a video, close via the callback or open the viewer
                Producer producer = galleryOverlay.onClose;
                if (producer != null) {
                    producer.invoke();
                    return;
                } else {
                    galleryOverlay.openViewer2();
                    return;
                }
            default:
                GalleryOverlay galleryOverlay2 = this.owner;
                Photo photoAt23 = galleryOverlay2.photoAt2(0);
                if ((photoAt23 != null ? photoAt23.video : null) != null) {
                    // Each click toggles the flag, so two clicks restore the earlier playback
                    // state.
                    galleryOverlay2.playing = !galleryOverlay2.playing;
                    galleryOverlay2.refreshInlineSlot();
                    return;
                }
                return;
        }
    }
}
