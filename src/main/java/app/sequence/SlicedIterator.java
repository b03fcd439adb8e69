/*
 * One iterator type serving two sequences, chosen by kind: skipping the first count elements for
 * DropSequence, or yielding at most three for HeadSequence. It shares the source iterator and the
 * remaining counter across calls. Skipping is lazy, done on the first hasNext or next, so building
 * the iterator reads nothing from the source. Both kinds are read-only.
 */
package app.sequence;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SlicedIterator implements Iterator, KMappedMarker {
    // 0 skips the first remaining elements, 1 yields at most remaining elements
    public final int kind;
    public final Iterator iterator;
    /**
     * For dropping, the number of elements still to skip; for taking, the number still allowed.
     */
    public int remaining;

    /**
     * Both kinds reject removal the same way.
     */
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public SlicedIterator(HeadSequence sliceable) {
        this.kind = 1;
        // The HeadSequence limit of three is fixed here.
        this.remaining = 3;
        this.iterator = sliceable.source.iterator();
    }

    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                // Skipping stops early if the source runs out; for example, dropping 5 from three
                // elements leaves nothing and returns false.
                while (this.remaining > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.remaining--;
                }
                return this.iterator.hasNext();
            default:
                // Taking three from a, b, c, d, e yields a, b, c and then reports false even
                // though the source has more.
                return this.remaining > 0 && this.iterator.hasNext();
        }
    }

    public final Object next() {
        switch (this.kind) {
            case 0:
                while (this.remaining > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.remaining--;
                }
                // After the skip, this throws NoSuchElementException from the source if nothing is
                // left, for example after dropping 2 from a, b, c, d; the first call returns c.
                return this.iterator.next();
            default:
                // Counting down before reading enforces the limit even if the caller skips
                // hasNext.
                if (this.remaining != 0) {
                    this.remaining--;
                    return this.iterator.next();
                }
                throw new NoSuchElementException();
        }
    }

    public SlicedIterator(DropSequence dropSequence) {
        this.kind = 0;
        this.iterator = dropSequence.source.iterator();
        this.remaining = dropSequence.count;
    }
}
