/*
 * Handles three SignupFormView clicks by mode. Mode 0 opens a single-choice dialog listing a hint
 * followed by sourceLabels, wired to DialogChoiceListener in mode 1. Mode 1 submits the built form
 * as a draft when one can be built. Other modes call the controller's load2. Modes 0 and 1 run
 * preferenceStore first.
 */
package app.ui;

import app.account.PassportPresenter;
import app.account.ProfileEdits;
import app.account.SubmitDraftCoroutine;
import place.psycho.prototype.R;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public final class ChoiceDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final SignupFormView owner;

    public ChoiceDialogClickListener(SignupFormView offerFormView, int i) {
        this.mode = i;
        this.owner = offerFormView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                SignupFormView offerFormView = owner;
                offerFormView.preferenceStore.invoke();
                // Capacity 2 is only a start; ensureCapacity grows the list once for all labels
                // before addAll.
                ArrayList list = new ArrayList(2);
                String string = offerFormView.context.getString(R.string.servicePickerHint);
                list.add(string);
                String[] sourceLabels = offerFormView.sourceLabels;
                // With null or empty sourceLabels, the hint is the only row.
                if (sourceLabels != null && sourceLabels.length > 0) {
                    list.ensureCapacity(list.size() + sourceLabels.length);
                    Collections.addAll(list, sourceLabels);
                }
                String[] strArr = (String[]) list.toArray(new String[list.size()]);
                // The checked row is the ordinal plus one, which skips the hint. No source gives
                // -1 + 1 = 0, the hint row, and ordinal 2 gives row 3; DialogChoiceListener
                // subtracts the one back. Cancel has no listener and only closes the dialog.
                new AlertDialog.Builder(offerFormView.context).setTitle(R.string.shaveSheetTitle).setSingleChoiceItems((CharSequence[]) strArr, (offerFormView.sourceType != null ? offerFormView.sourceType.ordinal() : -1) + 1, new DialogChoiceListener(offerFormView, 1)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            case 1: {
                SignupFormView offerFormView = owner;
                offerFormView.preferenceStore.invoke();
                ProfileEdits buildSubmission = offerFormView.buildSubmission();
                // When buildSubmission returns null, nothing is sent and the presenter is not
                // touched.
                if (buildSubmission != null) {
                    PassportPresenter presenter = offerFormView.controller;
                    presenter.getClass();
                    presenter.setForm(buildSubmission);
                    presenter.sendRequest(false, new SubmitDraftCoroutine(0, presenter, buildSubmission));
                }
                return;
            }
            default:
                // preferenceStore is not run for this mode.
                this.owner.controller.load();
                return;
        }
    }
}
