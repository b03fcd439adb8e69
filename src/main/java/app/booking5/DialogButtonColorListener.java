/*
 * Recolors an AlertDialog's positive button once the dialog appears.
 */
package app.booking5;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.color.ColorResolver;
import place.psycho.prototype.MainActivity;

public final class DialogButtonColorListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public DialogButtonColorListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        int i = MainActivity.DEFAULT_FLAGS;
        // Done in onShow because getButton returns null until the dialog has been shown. -1 is
        // DialogInterface.BUTTON_POSITIVE, and the color resource is resolved against the dialog's
        // context.
        alertDialog.getButton(-1).setTextColor(ColorResolver.resolve(alertDialog.getContext(), 2131034193));
    }
}
