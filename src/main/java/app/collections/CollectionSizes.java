/* Hand-on: kotlin.collections collectionSizeOrDefault, under the name its callers use. */
package app.collections;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    /** The size of a collection, or the given default for any other iterable. */
    public static int sizeOrDefault(Iterable<?> elements, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(elements, defaultSize);
    }
}
