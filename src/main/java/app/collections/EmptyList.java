/* Hand-on: kotlin.collections EmptyList, under the name its callers use. */
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyList {
    private EmptyList() {
    }

    /** The shared empty list that emptyList() returns. */
    public static final List INSTANCE = CollectionsKt.emptyList();
}
