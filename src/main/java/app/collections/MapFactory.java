/* Hand-on: kotlin.collections mapOf(vararg pairs) and Map.minus(key), under the name their callers use. */
package app.collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapFactory {
    private MapFactory() {
    }

    /** Hands on to mapOf(vararg pairs). */
    public static <K, V> Map<K, V> fromPairs(Pair<? extends K, ? extends V>[] pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** Hands on to Map.minus(key): a copy without that key. */
    public static <K, V> Map<K, V> minus(Map<? extends K, ? extends V> map, K key) {
        return MapsKt.minus(map, key);
    }
}
