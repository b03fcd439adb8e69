/*
 * Hand-on: the continuation that kotlin.coroutines.intrinsics wraps around a completion with a
 * non-empty context when it starts a suspend function directly, under the name its callers use.
 */
package B1;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class c_2 extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public c_2(Continuation<?> completion, CoroutineContext context) {
        super((Continuation<Object>) completion, context);
    }

    /** Passes the result of the started function on to the completion, throwing a failure. */
    @Override
    protected Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
