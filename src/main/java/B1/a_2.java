/* Hand-on: kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED, under the name its callers use. */
package B1;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class a_2 {
    /** The marker a suspend function returns when it has suspended. */
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private a_2() {
    }
}
