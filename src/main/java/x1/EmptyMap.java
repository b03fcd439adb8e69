/* Hand-on: kotlin.collections EmptyMap, under the name its callers use. */
package x1;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class EmptyMap {
    private EmptyMap() {
    }

    /** The shared empty map that emptyMap() returns. */
    public static final Map INSTANCE = MapsKt.emptyMap();
}
