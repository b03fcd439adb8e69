/*
 * Holds one selection's mutable state: two flags fixed at construction, a current index, a
 * replaceable item list that starts empty, and an insertion-ordered set of seen ids.
 */
package app.flow;

import java.util.LinkedHashSet;
import java.util.List;

import app.collections.EmptyList;

public final class SelectionState {

    public final boolean enabled;

    public int index;

    public final java.util.LinkedHashSet seenIds;

    public final boolean visible;

    public java.util.List items;

    public SelectionState(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
        this.items = EmptyList.INSTANCE;
        this.seenIds = new java.util.LinkedHashSet();
    }

}
