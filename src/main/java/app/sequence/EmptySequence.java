/*
 * The empty sequence as a shared singleton. Dropping or taking from it returns the same instance,
 * and it iterates with the shared EmptyIterator.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import app.collections.EmptyIterator;

import java.util.Iterator;

public final class EmptySequence implements Sequence, Sliceable {
    public static final EmptySequence EMPTY = new EmptySequence();

    public final Sequence drop(int i) {
        return EMPTY;
    }

    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    public final Sequence takeHead() {
        return EMPTY;
    }
}
