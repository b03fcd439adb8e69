/* Hand-on: kotlin.collections EmptySet, under the name its callers use. */
package app.collections;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class EmptySet {
    private EmptySet() {
    }

    /** The shared empty set that emptySet() returns. */
    public static final Set INSTANCE = SetsKt.emptySet();
}
