/*
 * Popup dismiss listener that sets the stored dialog to null on its target, a DialogBinding for
 * code 0 or a BindingHolder for any other code.
 */
package app.booking6;

import android.widget.PopupWindow;
import app.billing2.BindingHolder;
import app.ui.binding.DialogBinding;

public final class DismissListener implements PopupWindow.OnDismissListener {
    public final int action;
    public final Object target;

    public DismissListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (action) {
            // The target is cast when the popup is dismissed, so a target of the wrong type throws
            // ClassCastException at that point.
            case 0:
                ((DialogBinding) target).popupWindow = null;
                return;
            default:
                ((BindingHolder) target).dialog = null;
                return;
        }
    }
}
