/*
 * Holds a FrameLayout and a TextView label as public final references, with no lookup logic. The
 * five-argument constructor takes the frame and the label from its fourth and fifth arguments.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding holding a frame and a text label. */
public final class FrameTextBinding {
    public final FrameLayout frame;
    public final TextView label;

    public FrameTextBinding(FrameLayout frame, TextView label) {
        this.frame = frame;
        this.label = label;
    }

    public FrameTextBinding(LinearLayout rootLayout, ImageButton imageButton, TextView text, FrameLayout frame,
            TextView label) {
        this.frame = frame;
        this.label = label;
    }
}
