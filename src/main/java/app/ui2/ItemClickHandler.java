/*
 * Toggles a tapped row of a SelectionDialog in or out of its selected set, redraws, and in search
 * mode reports the new selection straight away.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import java.util.Set;

import x1.j_2;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final SelectionDialog owner;

    public ItemClickHandler(SelectionDialog selectionDialog) {
        this.owner = selectionDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SelectionDialog selectionDialog = this.owner;
        String str = (String) selectionDialog.displayItems.get(i);
        Set set = selectionDialog.selected;
        // add returns false when the string is already present, so a second tap on "A" removes it.
        if (!set.add(str)) {
            set.remove(str);
        }
        selectionDialog.updateSelection();
        if (selectionDialog.searchMode) {
            Set h1 = j_2.H1(set);
            selectionDialog.selectionListener.invoke(h1);
        }
    }
}
