/*
 * Show callback that colours one of the dialog's buttons with a colour looked up from the owner's
 * context. The lookup runs here, not at build time, because an AlertDialog's buttons exist only
 * after the dialog has been shown.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tints the dialog's positive button once the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final OptionsPanel owner;

    public DialogShowListener(AlertDialog alertDialog, OptionsPanel optionsPanel) {
        this.dialog = alertDialog;
        this.owner = optionsPanel;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        dialog.getButton(-1).setTextColor(
                n.b_2.a(
                        owner.context,
                        2131034193
                )
        );
    }
}
