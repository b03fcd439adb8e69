/*
 * Hand-on: kotlin.coroutines.jvm.internal.SuspendLambda, under the name its callers use. The
 * callers' lambdas implement l (invokeSuspend) and, when they have one, i (create, with the
 * completion first), which the real members hand on to.
 */
package C1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class j_2 extends SuspendLambda {
    @SuppressWarnings("unchecked")
    public j_2(int arity, Continuation<?> completion) {
        super(arity, (Continuation<Object>) completion);
    }

    /** Runs the lambda's state machine with the result; the callers' name for invokeSuspend. */
    public abstract Object l(Object result);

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

    @Override
    protected final Object invokeSuspend(Object result) {
        return l(result);
    }
}
