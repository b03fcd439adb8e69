/*
 * Hand-on: the continuation that kotlin.coroutines.intrinsics wraps around a completion with an
 * empty context when it starts a suspend function directly, under the name its callers use.
 */
package B1;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class b_2 extends RestrictedContinuationImpl {
    @SuppressWarnings("unchecked")
    public b_2(Continuation<?> completion) {
        super((Continuation<Object>) completion);
    }

    /** Passes the result of the started function on to the completion, throwing a failure. */
    @Override
    protected Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
