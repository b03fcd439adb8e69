/* Hand-on: kotlin.collections mapCapacity, under the name its callers use. */
package x1;

import kotlin.collections.MapsKt;

public final class z_2 {
    private z_2() {
    }

    /** The hash map capacity that holds the expected number of entries without a resize. */
    public static int K0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
