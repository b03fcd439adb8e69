/*
 * One read-only iterator type with two uses, chosen by kind: mapping each element of a
 * MappedSequence, or walking a view tree depth first. state holds either the MappedSequence or a
 * stack of parent iterators. In tree mode, next leaves current pointing at an iterator with
 * elements left, or at an exhausted one once the walk is done, which is why hasNext can simply ask
 * current.
 */
package app.sequence;

import android.view.View;
import android.view.ViewGroup;

import app.collections.ListMutations;
import app.collections.ListQueries;
import app.functions.Function1;
import app.core.IndexedIterator;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.ArrayList;
import java.util.Iterator;

public final class TreeIterator implements Iterator, KMappedMarker {
    // 0 maps the elements of a MappedSequence, 1 walks a view tree depth first
    public final int kind;
    public final Object state;
    public Iterator current;

    public TreeIterator(IndexedIterator rootIterator) {
        this.kind = 1;
        this.state = new ArrayList();
        // The walk starts from the given root iterator with an empty stack.
        this.current = rootIterator;
    }

    public boolean hasNext() {
        return this.current.hasNext();
    }

    public Object next() {
        switch (this.kind) {
            case 0:
                // The transform is applied lazily, once per element, when that element is
                // requested.
                return ((Function1) ((MappedSequence) this.state).transform).invoke(this.current.next());
            default: {
                Object next = this.current.next();
                View view = (View) next;
                Iterator childIterator = null;
                ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
                if (group != null) {
                    // Only a ViewGroup can have children, so any other view is a leaf.
                    childIterator = new IndexedIterator(5, group);
                }
                ArrayList stack = (ArrayList) this.state;
                // A parent is returned before its children: current is pushed and the walk
                // descends. For a root iterator over A, which holds B and C, and then D, the order
                // is A, B, C, D.
                if (childIterator != null && childIterator.hasNext()) {
                    stack.add(this.current);
                    this.current = childIterator;
                } else {
                    // After a leaf, finished iterators are popped until one has elements left.
                    // After C in the example above, A's child iterator is done and the root
                    // iterator resumes with D.
                    while (!this.current.hasNext() && !stack.isEmpty()) {
                        this.current = (Iterator) ListQueries.last(stack);
                        ListMutations.removeLast(stack);
                    }
                }
                return next;
            }
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public TreeIterator(MappedSequence mappedSequence) {
        this.kind = 0;
        this.state = mappedSequence;
        this.current = mappedSequence.source.iterator();
    }
}
