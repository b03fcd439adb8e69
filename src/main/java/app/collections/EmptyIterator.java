/* Hand-on: kotlin.collections EmptyIterator, under the name its callers use. */
package app.collections;

import java.util.ListIterator;

public final class EmptyIterator {
    private EmptyIterator() {
    }

    /** The stdlib's shared iterator over no elements. */
    public static final ListIterator INSTANCE = kotlin.collections.EmptyIterator.INSTANCE;
}
