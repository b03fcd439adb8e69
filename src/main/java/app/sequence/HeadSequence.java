/*
 * A lazy view of the first three elements of a source, iterated with SlicedIterator.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class HeadSequence implements Sequence, Sliceable {
    public final Sequence source;

    public HeadSequence(Sequence sequence) {
        this.source = sequence;
    }

    public final Sequence drop(int i) {
        // Dropping i of three leaves the window from i to 3, or the empty sequence once i reaches
        // 3.
        return i >= 3 ? EmptySequence.EMPTY : new WindowSequence(this.source, i, 3);
    }

    public final Iterator iterator() {
        return new SlicedIterator(this);
    }

    /**
     * It is already limited to three, so taking the head again changes nothing.
     */
    public final Sequence takeHead() {
        return this;
    }
}
