/*
 * Scroll listener whose owner depends on kind: kind 0 casts it to ScreenBinding2 and loads visible
 * images, and any other kind casts it to GalleryOverlay and refreshes its inline slot.
 */
package app.ui2;

import android.view.ViewTreeObserver;

import app.ui.binding.ScreenBinding2;

public final class ScrollChangeHandler implements ViewTreeObserver.OnScrollChangedListener {
    public final int kind;
    public final Object owner;

    public ScrollChangeHandler(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onScrollChanged() {
        switch (this.kind) {
            case 0:
                ((ScreenBinding2) this.owner).loadVisibleImages();
                return;
            default:
                ((GalleryOverlay) this.owner).refreshInlineSlot();
                return;
        }
    }
}
