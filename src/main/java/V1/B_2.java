/* Hand-on: kotlinx.coroutines builders and helpers (launch, coroutineScope, newCoroutineContext,
 * delay, cancel and the context's Delay), under the name and member names its callers use. */
package V1;

import java.util.concurrent.CancellationException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

public final class B_2 {

    private B_2() {
    }

    /** launch(scope, context, block); bit 1 of mask stands for the default (empty) context. */
    public static Job q(CoroutineScope scope, CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block,
            int mask) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, block);
    }

    /** coroutineScope(block), with the caller's continuation. */
    public static <R> Object g(
            Function2<? super CoroutineScope, ? super Continuation<? super R>, ? extends Object> block,
            Continuation<? super R> continuation) {
        return CoroutineScopeKt.coroutineScope(block, continuation);
    }

    /** scope.newCoroutineContext(context). */
    public static CoroutineContext r(CoroutineScope scope, CoroutineContext context) {
        return CoroutineContextKt.newCoroutineContext(scope, context);
    }

    /** delay(timeMillis), with the caller's continuation. */
    public static Object h(long timeMillis, Continuation<? super Unit> continuation) {
        return DelayKt.delay(timeMillis, continuation);
    }

    /** scope.cancel() with no cause. */
    public static void e(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }

    /** job.cancel() with no cause. */
    public static void f(Job job) {
        job.cancel((CancellationException) null);
    }

    /** The Delay of a context: its dispatcher when that implements Delay, else the default one. */
    public static Delay l(CoroutineContext context) {
        return DelayKt.getDelay(context);
    }
}
