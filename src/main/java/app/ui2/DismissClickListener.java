/*
 * Closes its Dialog when the view is clicked, whatever value kind holds. The dialog must be
 * non-null, because every click dereferences it.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog owner;

    public DismissClickListener(Dialog dialog, int i7) {
        this.kind = i7;
        this.owner = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.dismiss();
                return;
            case 1:
                this.owner.dismiss();
                return;
            default:
                this.owner.dismiss();
                return;
        }
    }
}
