/*
 * When invoked, builds a modified copy of a FilterPanel's filterState with SearchDraft.copy and
 * hands it to the panel's publish method. The kind fixed at construction decides which arguments
 * the copy gets. Every call returns w_2.a.
 */
package app.map;

import kotlin.jvm.functions.Function0;

import app.search.SearchDraft;

import w1.w_2;

import x1.t;

/**
 * Publishes a copy of the panel's filter state; which copy depends on kind.
 */
public final class StateUpdate implements Function0<Object> {

    public final int kind;
    public final FilterPanel owner;

    public StateUpdate(FilterPanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 or 1 takes the default case.
        switch (kind) {
            case 0:
                FilterPanel owner = this.owner;
                // This is the only case that passes 1 and t.a. The other cases pass 0 and null in
                // those slots and differ from each other only in the last argument.
                owner.publish(SearchDraft.copy(owner.filterState, 1, null, null, null, null, t.a, 0, 0, null, null, 542));
                return w_2.a;
            case 1:
                FilterPanel owner2 = this.owner;
                owner2.publish(SearchDraft.copy(owner2.filterState, 0, null, null, null, null, null, 0, 0, null, null, 959));
                return w_2.a;
            default:
                FilterPanel owner3 = this.owner;
                owner3.publish(SearchDraft.copy(owner3.filterState, 0, null, null, null, null, null, 0, 0, null, null, 895));
                return w_2.a;
        }
    }
}
