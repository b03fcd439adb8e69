/*
 * Click listener that forwards the bound Card to one of a ResultsAdapter's callbacks, chosen by
 * kind.
 */
package app.map;

import app.items.Card;

/** Click on a result card: kind 0 passes its room to onSelect, else its key to onAction. */
public final class ToggleClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final ResultsAdapter owner;
    public final Card item;
    public ToggleClickListener(ResultsAdapter owner, Card item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Both callbacks are read from the adapter at click time, and the clicked view itself is
        // not used.
        switch (kind) {
            case 0:
                this.owner.getOnSelect().invoke(this.item.getRoom());
                return;
            default:
                this.owner.getOnAction().invoke(this.item.getKey());
                return;
        }
    }
}
