/*
 * Click listener for a PlaceFactsAdapter: kind 0 runs the primary action, kind 1 sends u_2.a to
 * onSelectionChanged, and other kinds run the secondary action.
 */
package app.ui2;

import android.view.View;

import K1.a_2;
import x1.u_2;

public final class OwnerClickHandler implements View.OnClickListener {
    public final int kind;

    public final PlaceFactsAdapter adapter;

    public OwnerClickHandler(PlaceFactsAdapter placeFactsAdapter, int i) {
        this.kind = i;
        this.adapter = placeFactsAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((a_2) this.adapter.actions.primaryAction).invoke();
                return;
            case 1:
                this.adapter.onSelectionChanged.invoke(u_2.a);
                return;
            default:
                this.adapter.actions.secondaryAction.invoke();
                return;
        }
    }
}
