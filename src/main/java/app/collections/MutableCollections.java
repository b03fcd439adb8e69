/* Hand-on: kotlin.collections MutableCollection.addAll(Iterable), under the name its callers use. */
package app.collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class MutableCollections {
    private MutableCollections() {
    }

    /** Hands on to MutableCollection.addAll(elements). */
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
