/*
 * Click handler shared by an options panel's buttons, with the behaviour chosen by kind. For any
 * kind other than 0, it builds, stores and shows a confirmation AlertDialog. The panel's dialog
 * field guards this: the dismiss listener (kind 0) sets the field back to null, and the show
 * listener tints the positive button.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

/**
 * Runs the panel's secondary action, or shows the panel's confirmation
 * dialog when none is showing yet.
 */
public final class DialogClickListener implements View.OnClickListener {

  public final OptionsPanel owner;
  public final int kind;

  public DialogClickListener(OptionsPanel optionsPanel, int i) {
    this.kind = i;
    this.owner = optionsPanel;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        this.owner.secondaryAction.invoke();
        break;
      default:
        OptionsPanel optionsPanel = this.owner;
        Dialog dialog = optionsPanel.dialog;
        // A null field covers the first tap and any tap after dismissal. A dialog that is stored
        // but not showing is replaced by a new one, not reshown.
        if (dialog == null || !dialog.isShowing()) {
          AlertDialog.Builder positiveButton = new AlertDialog.Builder(optionsPanel.context)
              .setTitle(2131690124)
              .setMessage(2131690118)
              .setNegativeButton(17039360, null)
              .setPositiveButton(2131690107,
                  new DialogClickHandler(0, optionsPanel));
          AlertDialog dialogCreate = positiveButton.create();
          // The dialog is stored before show() so the guard above sees it on the next tap.
          optionsPanel.dialog = dialogCreate;
          dialogCreate.setOnDismissListener(new DialogDismissListener(0, optionsPanel));
          dialogCreate.setOnShowListener(new DialogShowListener(dialogCreate, optionsPanel));
          dialogCreate.show();
        }
        break;
    }
  }
}
