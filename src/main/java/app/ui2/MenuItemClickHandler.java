/*
 * Routes popup menu clicks by kind: kind 0 turns the item id into a ReviewOrder entry for a
 * FilterPanel, and any other kind passes the raw id to a Function1 callback.
 */
package app.ui2;

import android.view.MenuItem;
import android.widget.PopupMenu;

import kotlin.jvm.functions.Function1;

import app.geo.ReviewOrder;

public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final Object target;

    public MenuItemClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                Function1 emptyState = ((FilterPanel) this.target).emptyState;
                int itemId = menuItem.getItemId();
                // The item id is an index into ReviewOrder.entries, so menu ids must run from zero
                // in entry order; id 2 selects the third entry, and an id past the end throws.
                emptyState.invoke(ReviewOrder.getEntries().get(itemId));
                return true;
            default:
                int itemId2 = menuItem.getItemId();
                Integer valueOf = Integer.valueOf(itemId2);
                ((kotlin.jvm.functions.Function1) this.target).invoke(valueOf);
                return true;
        }
    }
}
