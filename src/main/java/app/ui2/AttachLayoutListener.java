/*
 * After the view's next layout, starts a thumbnail load for the HomeScreen if the view is still
 * attached and the scroll container's ImageView has no drawable yet. The listener removes itself
 * first so it runs only once. The job is kept in the owner's loadJob so that a load already
 * running is not started twice.
 */
package app.ui2;

import android.view.View;

public final class AttachLayoutListener implements View.OnLayoutChangeListener {
    public final HomeScreen owner;

    public AttachLayoutListener(HomeScreen homeScreen) {
        this.owner = homeScreen;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14) {
        view.removeOnLayoutChangeListener(this);
        // The hero now has its size: the owner loads the photo unless the view is detached, already
        // shows an image or a load is running.
        this.owner.loadPhotoIfNeeded();
    }
}
