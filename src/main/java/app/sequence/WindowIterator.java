/*
 * Iterates the slice of a WindowSequence's source from start up to end, skipping the leading
 * elements lazily on the first hasNext or next. index counts the source elements consumed so far
 * and is compared against the owner's bounds each call.
 */
package app.sequence;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class WindowIterator implements Iterator, KMappedMarker {
    public int index;
    public final Iterator iterator;
    public final WindowSequence owner;

    public WindowIterator(WindowSequence owner) {
        this.owner = owner;
        this.iterator = owner.source.iterator();
    }

    public boolean hasNext() {
        // Skipping stops early if the source is shorter than start, and then hasNext returns
        // false.
        while (this.index < this.owner.start && this.iterator.hasNext()) {
            this.iterator.next();
            this.index++;
        }
        // With start 2 and end 5 over a to f, this skips a and b, yields c, d and e, then returns
        // false.
        return this.index < this.owner.end && this.iterator.hasNext();
    }

    public Object next() {
        while (this.index < this.owner.start && this.iterator.hasNext()) {
            this.iterator.next();
            this.index++;
        }
        int i = this.index;
        WindowSequence sequence = this.owner;
        // Bumping index before reading enforces end even if hasNext was not called.
        if (i < sequence.end) {
            this.index = i + 1;
            return this.iterator.next();
        }
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
