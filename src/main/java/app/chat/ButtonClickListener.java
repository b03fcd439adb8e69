/*
 * One click listener for two kinds of payload, chosen by the action code. Code 0 takes a dialog
 * binding and sends its complaint type to its event dispatcher. Any other code runs the payload as
 * an action reference.
 */
package app.chat;

import android.view.View;

import app.booking5.ActionReference;
import app.booking5.EventDispatcher;
import app.support.ComplaintType;
import app.ui.binding.DialogBinding;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Object payload;

    /**
     * The payload type must match the code; a mismatch throws ClassCastException on click.
     */
    public ButtonClickListener(int i, Object obj) {
        this.action = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DialogBinding binding = (DialogBinding) this.payload;
                ((EventDispatcher) binding.context).invoke((ComplaintType) binding.popupWindow);
                return;
            default:
                ((ActionReference) this.payload).invoke();
                return;
        }
    }
}
