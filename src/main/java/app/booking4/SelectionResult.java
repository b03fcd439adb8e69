/*
 * Pairs a selected item kind with a raw list of reasons. Both fields take part in equality and
 * hashing.
 */
package app.booking4;

import app.cart.ItemKind;
import java.util.ArrayList;

public final class SelectionResult {
    public final ItemKind selection;
    public final ArrayList reasons;


    public SelectionResult(ItemKind selection, ArrayList reasons) {
        this.selection = selection;
        this.reasons = reasons;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectionResult)) return false;
        SelectionResult other = (SelectionResult) o;
        // Both fields are dereferenced here without a null check, so a null selection or reasons
        // list throws during equals and also during hashCode.
        return selection.equals(other.selection) && reasons.equals(other.reasons);
    }

    @Override
    public int hashCode() {
        return selection.hashCode() * 31 + reasons.hashCode();
    }

    @Override
    public String toString() {
        return "Item(" + "selection=" + selection + ", " + "reasons=" + reasons + ")";
    }
}
