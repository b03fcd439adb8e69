/*
 * Click listener that sends the bound CategoryCard's key to the PhotoAdapter's listener, cast to
 * l_2 and invoked with that one argument.
 */
package app.map;

import kotlin.jvm.functions.Function1;

import app.items.CategoryCard;
import app.ui2.PhotoAdapter;

/**
 * Passes the card's key to the adapter's listener on click.
 */
public final class SelectionClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final PhotoAdapter host;
    public final CategoryCard item;
    public SelectionClickListener(PhotoAdapter host, CategoryCard item, int kind) {
        this.kind = kind;
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Both kinds run the same call, so kind does not change what happens.
        switch (kind) {
            case 0:
                ((Function1) this.host.getListener()).invoke(this.item.getKey());
                return;
            default:
                ((Function1) this.host.getListener()).invoke(this.item.getKey());
                return;
        }
    }
}
