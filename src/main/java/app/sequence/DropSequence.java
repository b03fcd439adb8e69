/*
 * A lazy view of a sequence without its first count elements. It folds further drops and a head
 * take into single wrappers over the original source instead of nesting views.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import java.util.Iterator;

public final class DropSequence implements Sequence, Sliceable {
    public final int count;
    public final Sequence source;

    public DropSequence(Sequence sequence, int i) {
        this.source = sequence;
        this.count = i;
        // The fields are already set, but a negative count throws before the object can be used.
        if (i < 0) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + i + '.').toString());
        }
    }

    public final Sequence drop(int i) {
        int total = this.count + i;
        // Counts add up, so dropping 3 from a drop of 5 gives one drop of 8. If the sum overflows
        // to negative, this view is wrapped instead.
        return total < 0 ? new DropSequence((Sequence) this, i) : new DropSequence(this.source, total);
    }

    public final Iterator iterator() {
        return new SlicedIterator(this);
    }

    public final Sequence takeHead() {
        int i = this.count;
        int end = i + 3;
        // The head of a drop is a window over the source; a count of 2 gives the window from 2 to
        // 5. If count plus 3 overflows, the head wraps this view instead.
        return end < 0 ? new HeadSequence(this) : new WindowSequence(this.source, i, end);
    }
}
