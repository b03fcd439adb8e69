/* Hand-on: kotlin.collections setOf, under the name its callers use. */
package app.collections;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetFactory {
    private SetFactory() {
    }

    /** Hands on to setOf(vararg elements). */
    public static <T> Set<T> setOf(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
