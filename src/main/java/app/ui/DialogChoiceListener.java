/*
 * Reacts to a dialog choice for a SignupFormView. Mode 0 only runs optionStore. Any other mode
 * maps the tapped row to a ProfileSource, refreshes the label, may push a rebuilt form, and closes
 * the dialog. ChoiceDialogClickListener creates this with mode 1 over a list whose row 0 is a
 * hint.
 */
package app.ui;

import app.account.ProfileEdits;
import app.model2.ProfileSource;

import android.content.DialogInterface;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SignupFormView owner;

    public DialogChoiceListener(SignupFormView offerFormView, int i) {
        this.mode = i;
        this.owner = offerFormView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                owner.optionStore.invoke();
                return;
            default:
                SignupFormView offerFormView = owner;
                // The first dialog item is the hint, so list positions are shifted by one.
                ProfileSource source = kotlin.collections.CollectionsKt.getOrNull(ProfileSource.getEntries(), i - 1);
                offerFormView.sourceType = source;
                offerFormView.updateSourceLabel();
                // While updating is set, the form is not pushed, and a null submission is not
                // pushed either; the label has already been refreshed.
                if (!offerFormView.updating) {
                    ProfileEdits buildSubmission = offerFormView.buildSubmission();
                    if (buildSubmission != null) {
                        offerFormView.controller.setForm(buildSubmission);
                    }
                }
                // This mode dismisses on every choice, so one tap closes the dialog.
                dialogInterface.dismiss();
                return;
        }
    }
}
