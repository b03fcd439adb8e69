/*
 * View binding of the chat list's header row (layout dialog_text): a row whose action button asks
 * for the next (older) page of messages. inflate inflates the row unattached, as a list adapter
 * wants it, and looks the button up.
 */
package app.ui.binding;

import place.psycho.prototype.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.views.ViewFinder;

public final class DialogTextBinding {

    public final LinearLayout root;
    public final Button actionButton;

    public DialogTextBinding(LinearLayout root, Button actionButton) {
        this.root = root;
        this.actionButton = actionButton;
    }

    public static DialogTextBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.dialog_text, null, false));
    }

    public static DialogTextBinding bind(View root) {
        Button actionButton = (Button) ViewFinder.findChildViewById(root, R.id.dialog_text_action);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.dialog_text_action));
        }
        return new DialogTextBinding((LinearLayout) root, actionButton);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
