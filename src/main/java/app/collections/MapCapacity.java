/* Hand-on: kotlin.collections mapOf(pair), under the name its callers use. */
package app.collections;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapCapacity {
    private MapCapacity() {
    }

    /** Hands on to mapOf(pair): a map with the one entry. */
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}
