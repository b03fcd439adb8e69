/*
 * Opens a Center from a PlaceFactsAdapter on click by passing its id to actions.openCenter; both
 * kinds behave the same, so kind changes nothing here.
 */
package app.ui2;

import android.view.View;

import app.model.Center;

public final class ActionClickHandler implements View.OnClickListener {
    public final int kind;

    public final PlaceFactsAdapter adapter;

    public final Center center;

    public ActionClickHandler(PlaceFactsAdapter placeFactsAdapter, Center center, int i) {
        this.kind = i;
        this.adapter = placeFactsAdapter;
        this.center = center;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The id is read at click time from center, which is fixed at construction.
                this.adapter.getPageLoader().getOpen().invoke(this.center);
                return;
            default:
                this.adapter.getPageLoader().getOpen().invoke(this.center);
                return;
        }
    }
}
