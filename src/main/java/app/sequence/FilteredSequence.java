/*
 * A sequence that keeps its source, a predicate and an inclusive flag, and leaves iteration to
 * ChainedIterator.
 */
package app.sequence;

import java.util.Iterator;
import kotlin.sequences.Sequence;

import app.functions.Function1;

public final class FilteredSequence<T> implements Sequence<T> {
    public final boolean inclusive;
    public final Function1 predicate;
    public final Sequence source;

    public FilteredSequence(Sequence sequence, boolean inclusive, Function1 predicate) {
        this.source = sequence;
        this.inclusive = inclusive;
        this.predicate = predicate;
    }

    /**
     * A new ChainedIterator is built over this sequence on each call.
     */
    public final Iterator iterator() {
        return new ChainedIterator(this);
    }
}
