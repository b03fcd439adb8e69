/* Hand-on: kotlin.collections CollectionsKt functions, under the name their callers use. */
package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class Collections2 {
    private Collections2() {
    }

    /** Hands on to Iterable.reversed(). */
    public static <T> List<T> reversed(Iterable<? extends T> elements) {
        return CollectionsKt.reversed(elements);
    }

    /**
     * Hands on to Collection.plus(elements). The stdlib builds the result as an ArrayList, and
     * callers keep it as one.
     */
    public static <T> ArrayList<T> plus(Collection<? extends T> collection, Iterable<? extends T> elements) {
        return (ArrayList<T>) CollectionsKt.plus(collection, elements);
    }

    /**
     * Hands on to Iterable.joinToString. The mask marks defaulted arguments as in a $default call:
     * bit 0 separator, bit 1 prefix, bit 2 postfix, bit 5 transform (bits 3 and 4 stand for limit
     * and truncated, which are always defaulted).
     */
    public static <T> String joinToString(Iterable<? extends T> elements, CharSequence separator,
            CharSequence prefix, CharSequence postfix, Function1<? super T, ? extends CharSequence> transform,
            int mask) {
        return CollectionsKt.joinToString(elements,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    /** Hands on to List.first(). */
    public static <T> T first(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /** Hands on to List.last(). */
    public static <T> T last(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    /** Hands on to Iterable.drop(n). */
    public static <T> List<T> drop(Iterable<? extends T> elements, int n) {
        return CollectionsKt.drop(elements, n);
    }

    /** Hands on to Iterable.distinct(). */
    public static <T> List<T> distinct(Iterable<? extends T> elements) {
        return CollectionsKt.distinct(elements);
    }

    /** Hands on to Iterable.sorted(). */
    public static <T extends Comparable<? super T>> List<T> sorted(Iterable<? extends T> elements) {
        return CollectionsKt.sorted(elements);
    }
}
