/* Hand-on: kotlin.coroutines.EmptyCoroutineContext, under the name its callers use. */
package A1;

import kotlin.coroutines.EmptyCoroutineContext;

public final class l_2 {
    /** The empty coroutine context itself. */
    public static final EmptyCoroutineContext a = EmptyCoroutineContext.INSTANCE;

    private l_2() {
    }
}
