/*
 * A sequence that keeps its source and two functions, and leaves iteration to ChainedIterator.
 */
package app.sequence;

import java.util.Iterator;
import kotlin.sequences.Sequence;

import app.functions.Function1;

public final class PairedSequence implements Sequence {
    public final Function1 first;
    public final Function1 second;
    public final Sequence source;

    public PairedSequence(Sequence sequence, Function1 first, Function1 second) {
        this.source = sequence;
        this.first = first;
        this.second = second;
    }

    /**
     * A new ChainedIterator is built over this sequence on each call.
     */
    public final Iterator iterator() {
        return new ChainedIterator(this);
    }
}
