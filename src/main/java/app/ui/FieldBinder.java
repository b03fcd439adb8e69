/*
 * Wraps one labelled input row of a SignupFormView. getText reads the typed text. bind shows a
 * given label in the normal style; with no label, it falls back to the hint resource in a smaller
 * error style.
 */
package app.ui;

import app.update.ViewUtils;
import place.psycho.prototype.R;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FieldBinder {
    public final SignupFormView owner;
    public final EditText input;
    public final TextView label;
    public final LinearLayout container;
    public final Integer hintRes;

    public FieldBinder(SignupFormView offerFormView, EditText editText, TextView textView, LinearLayout linearLayout, Integer num) {
        this.owner = offerFormView;
        this.input = editText;
        this.label = textView;
        this.container = linearLayout;
        this.hintRes = num;
    }

    public final String getText() {
        return this.input.getText().toString();
    }

    public final void bind(String label) {
        SignupFormView offerFormView = owner;
        int i = R.attr.appPrimaryDim;
        String text = label;
        // With no label and no hintRes, text stays null and is still passed to ViewUtils.setText.
        if (label == null) {
            Integer num = hintRes;
            if (num != null) {
                text = offerFormView.context.getString(num.intValue());
            }
        }
        TextView textView = this.label;
        ViewUtils.setText(textView, text);
        // A label gets 13sp and appPrimaryDim. No label gets 12sp and appError, even when the hint
        // text is the one shown.
        float f = 13.0f;
        if (label == null) {
            f = 12.0f;
        }
        textView.setTextSize(f);
        if (label == null) {
            i = R.attr.appError;
        }
        // The colour attribute is resolved against the owner's context, not the TextView's.
        textView.setTextColor(ViewUtils.resolveColor(offerFormView.context, i));
    }
}
