/*
 * Handles the buttons of a SelectionDialog, chosen by kind: close, confirm, show the scheme tab,
 * show the list tab, or clear the selection.
 */
package app.ui2;

import android.view.View;

import java.util.Set;

import x1.j_2;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final SelectionDialog owner;

    public ClickHandler(SelectionDialog selectionDialog, int i) {
        this.kind = i;
        this.owner = selectionDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.dismiss();
                return;
            case 1:
                SelectionDialog selectionDialog = this.owner;
                // In search mode the listener already received every change as it happened, so
                // confirm only closes; otherwise the selection goes out once here.
                if (!selectionDialog.searchMode) {
                    Set h1 = j_2.H1(selectionDialog.selected);
                    selectionDialog.selectionListener.invoke(h1);
                }
                selectionDialog.dismiss();
                return;
            case 2:
                SelectionDialog selectionDialog2 = this.owner;
                DisplayMode displayMode = DisplayMode.SCHEME;
                selectionDialog2.switchTab(displayMode);
                return;
            case 3:
                SelectionDialog selectionDialog3 = this.owner;
                DisplayMode displayMode2 = DisplayMode.LIST;
                selectionDialog3.switchTab(displayMode2);
                return;
            default:
                SelectionDialog selectionDialog4 = this.owner;
                // Clears before updateSelection so the view redraws from the empty set.
                selectionDialog4.selected.clear();
                selectionDialog4.updateSelection();
                // Clearing counts as a change, so search mode reports the now empty selection at
                // once, as ItemClickHandler does for single toggles.
                if (selectionDialog4.searchMode) {
                    Set h12 = j_2.H1(selectionDialog4.selected);
                    selectionDialog4.selectionListener.invoke(h12);
                }
                return;
        }
    }
}
