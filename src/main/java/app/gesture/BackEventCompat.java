/*
 * Copies the touch position, progress and swipe edge out of a platform BackEvent into final public
 * fields. All four values are read once, in the constructor, through the shared BackEventReader
 * instance.
 */
package app.gesture;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    public BackEventCompat(BackEvent backEvent) {
        // Nothing is read after construction, so this object keeps the values the event had when
        // it was wrapped.
        BackEventReader backEventReader = BackEventReader.INSTANCE;
        this.touchX = backEventReader.readTouchX(backEvent);
        this.touchY = backEventReader.readTouchY(backEvent);
        this.progress = backEventReader.readProgress(backEvent);
        this.swipeEdge = backEventReader.readSwipeEdge(backEvent);
    }

    public final float getProgress() {
        return this.progress;
    }

    @Override
    public final String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + "}";
    }
}
