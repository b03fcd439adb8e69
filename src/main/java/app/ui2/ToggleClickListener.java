/*
 * Handles clicks on a GalleryOverlay's first photo, by kind. Both kinds flip the overlay's paused
 * flag and refresh its inline slot when photo 0 has a video. Without a video, kind 0 runs the
 * onClose callback if one is set and otherwise opens the viewer, while other kinds do nothing.
 */
package app.ui2;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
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
                Photo photoAt2 = galleryOverlay.photoAt(0);
                // photoAt may return null, which counts as having no video.
                if ((photoAt2 != null ? photoAt2.getVideo() : null) != null) {
                    Photo photoAt22 = galleryOverlay.photoAt(0);
                    if ((photoAt22 != null ? photoAt22.getVideo() : null) != null) {
                        galleryOverlay.setPaused(!galleryOverlay.getPaused());
                        galleryOverlay.refreshInlineSlot();
                    }
                    return;
                }
                // Without a video, close via the callback or open the viewer
                Function0<Unit> producer = galleryOverlay.getOnClose();
                if (producer != null) {
                    producer.invoke();
                    return;
                } else {
                    galleryOverlay.openViewer();
                    return;
                }
            default:
                GalleryOverlay galleryOverlay2 = this.owner;
                Photo photoAt23 = galleryOverlay2.photoAt(0);
                if ((photoAt23 != null ? photoAt23.getVideo() : null) != null) {
                    // Each click toggles the flag, so two clicks restore the earlier playback
                    // state.
                    galleryOverlay2.setPaused(!galleryOverlay2.getPaused());
                    galleryOverlay2.refreshInlineSlot();
                    return;
                }
                return;
        }
    }
}
