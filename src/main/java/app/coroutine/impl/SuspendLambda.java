/*
 * Hand-on: kotlin.coroutines.jvm.internal.SuspendLambda, under the name its callers use. The
 * callers' lambdas implement invokeSuspend and, when they have one, create with the completion
 * first, which the real create hands on to.
 */
package app.coroutine.impl;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    @SuppressWarnings("unchecked")
    public SuspendLambda(int arity, Continuation<?> completion) {
        super(arity, (Continuation<Object>) completion);
    }

    /**
     * Makes a copy of the lambda bound to the completion and the argument. Lambdas without it keep
     * the real default, which throws.
     */
    @SuppressWarnings("unchecked")
    public Continuation<Object> create(Continuation<Object> completion, Object value) {
        return (Continuation<Object>) (Continuation<?>) super.create(value, completion);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation<?>) create((Continuation<Object>) completion, value);
    }
}
