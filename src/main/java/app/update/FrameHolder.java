/*
 * A U.z0_2 subclass that also keeps its root FrameLayout in a typed field for direct access.
 */
package app.update;

import android.widget.FrameLayout;

public final class FrameHolder extends U.z0_2 {

    public final FrameLayout container;

    public FrameHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.container = frameLayout;
    }
}
