/* Hand-on: kotlin.collections List.last(), under the name its callers use. */
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListQueries {
    private ListQueries() {
    }

    /** Hands on to List.last(). */
    public static <T> T last(List<? extends T> list) {
        return CollectionsKt.last(list);
    }
}
