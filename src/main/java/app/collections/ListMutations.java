/* Hand-on: kotlin.collections MutableList.removeLast(), under the name its callers use. */
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListMutations {
    private ListMutations() {
    }

    /** Hands on to MutableList.removeLast(). */
    public static <T> T removeLast(List<T> list) {
        return CollectionsKt.removeLast(list);
    }
}
