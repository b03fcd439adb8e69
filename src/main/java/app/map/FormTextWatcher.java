/*
 * Text watcher for a RangeFilterDialog input that calls updateButtons after each completed edit.
 * kind does not change the behaviour.
 */
package app.map;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the dialog's buttons after every edit.
 */
public final class FormTextWatcher implements TextWatcher {

    public final int kind;
    public final RangeFilterDialog owner;
    public FormTextWatcher(RangeFilterDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged acts, so updateButtons sees the final text; the before and on
        // hooks are empty.
        switch (kind) {
            case 0:
                this.owner.updateButtons();
                return;
            default:
                this.owner.updateButtons();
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
