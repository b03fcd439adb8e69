/*
 * Reacts to window focus changes by kind. Kind 0 refreshes a GalleryOverlay's inline slot on every
 * change, whether focus is gained or lost. Any other kind tells a ChatPanel to report visible
 * duration only when focus is gained.
 */
package app.ui2;

import android.view.ViewTreeObserver;
import app.chat.ChatPanel;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final int kind;
    public final Object target;

    public WindowFocusListener(int i7, Object obj) {
        this.kind = i7;
        this.target = obj;
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public final void onWindowFocusChanged(boolean z) {
        switch (this.kind) {
            case 0:
                ((GalleryOverlay) this.target).refreshInlineSlot();
                return;
            default:
                // Losing focus does nothing for the chat panel.
                if (z) {
                    ((ChatPanel) this.target).reportVisibleDuration();
                    return;
                }
                return;
        }
    }
}
