/*
 * Inflates confirmation_buttons, whose top-level view must be a Button, and wraps it. attachToRoot
 * decides whether the new view is added to container, and container must be non-null when it is.
 */
package app.ui.binding;


import place.psycho.prototype.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding whose root view is a single button. */
public final class ButtonBinding {
    public final Button button;

    public ButtonBinding(Button button) {
        this.button = button;
    }

    public static ButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToRoot) {
        // Always inflated with attachToRoot false so that the Button itself is returned. It is
        // attached below only when the caller asks for it.
        View root = layoutInflater.inflate(R.layout.confirmation_buttons, container, false);
        if (attachToRoot) {
            container.addView(root);
        }
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        return new ButtonBinding((Button) root);
    }

    public ButtonBinding(LinearLayout rootLayout, TextView firstText, Button button, TextView secondText,
            Button secondButton, TextView thirdText, Button thirdButton) {
        this.button = button;
    }
}
