/*
 * Wraps a LinearLayout in a z0_2 and keeps it typed as LinearLayout for direct access.
 */
package app.ui2;

import android.widget.LinearLayout;

import U.z0_2;

public final class LayoutHolder extends z0_2 {

    public final LinearLayout layout;

    public LayoutHolder(LinearLayout linearLayout) {
        super(linearLayout);
        this.layout = linearLayout;
    }
}
