/*
 * After the view's next layout, starts a thumbnail load for the HomeScreen if the view is still
 * attached and the scroll container's ImageView has no drawable yet. The listener removes itself
 * first so it runs only once. The job is kept in the owner's loadJob so that a load already
 * running is not started twice.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import app.async.BuildersKt;
import app.async.CancellableJob;

public final class AttachLayoutListener implements View.OnLayoutChangeListener {
    public final HomeScreen owner;

    public AttachLayoutListener(HomeScreen homeScreen) {
        this.owner = homeScreen;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14) {
        view.removeOnLayoutChangeListener(this);
        // If the view is detached or an image is already shown, loading is skipped entirely.
        if (view.isAttachedToWindow() && ((ImageView) this.owner.binding.scrollContainer).getDrawable() == null) {
            CancellableJob cancellableJob = this.owner.loadJob;
            // Start loading only if no load is already running
            if (cancellableJob == null || !cancellableJob.isActive()) {
                this.owner.loadJob = BuildersKt.launch(this.owner.scope, null, new ThumbnailLoader2(this.owner, view, null), 3);
            }
        }
    }
}
