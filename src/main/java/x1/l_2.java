/* Hand-on: kotlin.collections collectionSizeOrDefault, under the name its callers use. */
package x1;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    /** The size of a collection, or the given default for any other iterable. */
    public static int S0(Iterable<?> elements, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(elements, defaultSize);
    }
}
