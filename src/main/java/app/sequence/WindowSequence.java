/*
 * A lazy slice of a source from start inclusive to end exclusive, validated on creation. Drops and
 * head takes fold into a new window over the same source rather than nesting views.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import app.fragment.ResourceUtils;

import java.util.Iterator;

public final class WindowSequence implements Sequence, Sliceable {
    public final int end;
    public final Sequence source;
    public final int start;

    public WindowSequence(Sequence sequence, int start, int end) {
        this.source = sequence;
        this.start = start;
        this.end = end;
        // The fields are set first, so any invalid bounds throw before the object can be used.
        if (start < 0) {
            throw new IllegalArgumentException(ResourceUtils.prefixed(start, "startIndex should be non-negative, but is ").toString());
        } else if (end < 0) {
            throw new IllegalArgumentException(ResourceUtils.prefixed(end, "endIndex should be non-negative, but is ").toString());
        } else if (end < start) {
            throw new IllegalArgumentException(("endIndex should be not less than startIndex, but was " + end + " < " + start).toString());
        }
    }

    public final Sequence drop(int i) {
        int end = this.end;
        int start = this.start;
        // Dropping at least the window length gives the empty sequence; otherwise start moves
        // forward. A window from 2 to 7 dropped by 3 gives 5 to 7, and dropped by 5 gives EMPTY.
        // Because i is below end minus start here, start plus i stays below end and cannot
        // overflow.
        return i >= end - start ? EmptySequence.EMPTY : new WindowSequence(this.source, start + i, end);
    }

    public final Iterator iterator() {
        return new WindowIterator(this);
    }

    public final Sequence takeHead() {
        int end = this.end;
        int start = this.start;
        // A window of three or fewer elements is already its own head; otherwise the head of 2 to
        // 10 is 2 to 5.
        return 3 >= end - start ? this : new WindowSequence(this.source, start, start + 3);
    }
}
