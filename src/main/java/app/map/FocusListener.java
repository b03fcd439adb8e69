/*
 * Attached to a RangeFilterDialog input. Both kinds behave the same, calling onFieldsChanged on
 * the owning dialog when focus is lost and ignoring focus gained.
 */
package app.map;

import android.view.View;

/** Applies the typed fields when an input loses focus. */
public final class FocusListener implements View.OnFocusChangeListener {

    public final int kind;
    public final RangeFilterDialog owner;
    public FocusListener(RangeFilterDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                // Because fields are applied on blur, values typed and then left are applied
                // without any click.
                if (!hasFocus) {
                    this.owner.onFieldsChanged();
                    return;
                }
                return;
            default:
                if (!hasFocus) {
                    this.owner.onFieldsChanged();
                    return;
                }
                return;
        }
    }
}
