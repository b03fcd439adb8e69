/*
 * A lazy sequence that applies a transform to each element of its source, iterated through
 * TreeIterator's mapping mode.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

import app.functions.Function1;

public final class MappedSequence implements Sequence {
    public final Sequence source;
    /**
     * The transform is held as Object; TreeIterator casts it back to Function1 when it applies it.
     */
    public final Object transform;

    public MappedSequence(Sequence sequence, Function1 transform) {
        this.source = sequence;
        this.transform = transform;
    }

    public Iterator iterator() {
        return new TreeIterator(this);
    }
}
