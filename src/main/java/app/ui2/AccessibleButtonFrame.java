/*
 * A FrameLayout that reports the Button class name to accessibility services, so screen readers
 * announce it as a button.
 */
package app.ui2;

import android.content.Context;
import android.widget.FrameLayout;

public final class AccessibleButtonFrame extends FrameLayout {
    public AccessibleButtonFrame(Context context) {
        super(context);
    }

    @Override // android.view.View
    public final CharSequence getAccessibilityClassName() {
        return "android.widget.Button";
    }
}
