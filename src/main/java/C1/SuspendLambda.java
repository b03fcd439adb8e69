/*
 * Hand-on: kotlin.coroutines.jvm.internal.SuspendLambda, under the name its callers use. The
 * callers' lambdas implement invokeSuspend and, when they have one, i (create, with the
 * completion first), which the real create hands on to.
 */
package C1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    @SuppressWarnings("unchecked")
    public SuspendLambda(int arity, Continuation<?> completion) {
        super(arity, (Continuation<Object>) completion);
    }

    /**
     * Makes a copy of the lambda bound to the completion and the argument; the callers' name for
     * create. Lambdas without it keep the real default, which throws.
     */
    @SuppressWarnings("unchecked")
    public Continuation<Object> i(Continuation<Object> completion, Object value) {
        return (Continuation<Object>) (Continuation<?>) super.create(value, completion);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation<?>) i((Continuation<Object>) completion, value);
    }
}
