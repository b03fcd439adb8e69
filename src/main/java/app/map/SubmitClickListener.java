/*
 * Click listener for a PhotoSelectionPanel. Depending on kind, it either gives the picker the
 * point of every group or calls updateSelection with u_2.a.
 */
package app.map;

import app.items.SearchMapPlace;

import java.util.ArrayList;
import java.util.Iterator;

import x1.l_2;
import x1.u_2;

/**
 * Kind 0 resets the zoom and hands every group's point to the picker;
 * otherwise the selection is updated with an empty set.
 */
public final class SubmitClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final PhotoSelectionPanel owner;
    public SubmitClickListener(PhotoSelectionPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        PhotoSelectionPanel panel = this.owner;
        switch (kind) {
            case 0:
                // currentZoom is zeroed before the picker receives its items.
                panel.setCurrentZoom(0.0d);
                Object groups = panel.getGroups();
                // Collects the point of each SearchMapPlace in the iteration order of groups.
                // Every element of groups must be a SearchMapPlace, or the cast fails.
                ArrayList arrayList = new ArrayList<>(l_2.S0((Iterable) groups, 10));
                Iterator it = ((Iterable) groups).iterator();
                while (it.hasNext()) {
                    arrayList.add(((SearchMapPlace) it.next()).getPoint());
                }
                // null is passed as the second argument of setItems.
                panel.getPicker().setItems(arrayList, null);
                return;
            default:
                panel.updateSelection(u_2.a, true);
                return;
        }
    }
}
