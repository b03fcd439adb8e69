/* Hand-on: kotlin.collections listOf and throwIndexOverflow, under the name their callers use. */
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListFactory {
    private ListFactory() {
    }

    /** Hands on to listOf(vararg elements). */
    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** Hands on to throwIndexOverflow(): an index past Integer.MAX_VALUE. */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
