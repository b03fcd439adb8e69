/*
 * Hand-on: kotlin.coroutines.jvm.internal.ContinuationImpl, under the name its callers use. The
 * callers' state machines implement l, which the real invokeSuspend hands on to.
 */
package C1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class c_2 extends ContinuationImpl {
    @SuppressWarnings("unchecked")
    public c_2(Continuation<?> completion) {
        super((Continuation<Object>) completion);
    }

    /** Resumes the state machine with the result; the callers' name for invokeSuspend. */
    public abstract Object l(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return l(result);
    }
}
