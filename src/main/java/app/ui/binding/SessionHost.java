/*
 * View binding of the session screen (layout session_host) that ScreenBinding2's first
 * constructor wires: its root, whose context and inflater the screen uses, and the confirm,
 * cancel and primary buttons, each given its own ClickDispatcher.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import place.psycho.prototype.R;

public final class SessionHost {

    public final LinearLayout root;
    public final Button primaryButton;
    public final Button confirmButton;
    public final Button cancelButton;

    private SessionHost(LinearLayout root, Button primaryButton, Button confirmButton, Button cancelButton) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    public static SessionHost inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.session_host, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SessionHost bind(View view) {
        return new SessionHost(
                (LinearLayout) view,
                view.findViewById(R.id.session_primary_button),
                view.findViewById(R.id.session_confirm_button),
                view.findViewById(R.id.session_cancel_button));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
