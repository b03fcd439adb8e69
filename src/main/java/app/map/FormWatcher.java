/*
 * Text watcher for a SearchPanelLayout that reads both inputs after each edit and passes their
 * current text to onChange. Only afterTextChanged acts, so the values it sees are the finished
 * edit; the before and on hooks do nothing.
 */
package app.map;

import android.text.Editable;
import android.text.TextWatcher;

import app.booking5.DelegatingFunctionReference;

/** Passes the text of both inputs to onChange after each edit, unless visible is set. */
public final class FormWatcher implements TextWatcher {

    public final int kind;
    public final SearchPanelLayout form;
    public final DelegatingFunctionReference onChange;
    public FormWatcher(SearchPanelLayout form, DelegatingFunctionReference onChange, int kind) {
        this.kind = kind;
        this.form = form;
        this.onChange = onChange;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both kinds run identical code, so kind has no effect on the outcome.
        switch (kind) {
            case 0:
                SearchPanelLayout form = this.form;
                // While visible is true no callback fires, so text changes made in that state
                // never reach onChange.
                if (!form.visible) {
                    // The arguments go in a fixed order: search text first, phone text second.
                    this.onChange.invoke(form.searchInput.getText().toString(), form.phoneInput.getText().toString());
                    return;
                }
                return;
            default:
                SearchPanelLayout form2 = this.form;
                if (!form2.visible) {
                    this.onChange.invoke(form2.searchInput.getText().toString(), form2.phoneInput.getText().toString());
                    return;
                }
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
