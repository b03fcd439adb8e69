/*
 * Continuation frame for a CoroutineLambda suspend call. On resume it stores the result, sets the
 * top bit of label, and calls the owner's invokeSuspend again with itself as the continuation.
 */
package app.booking6;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.ContinuationImpl;
import app.state.CoroutineLambda;

public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CoroutineLambda owner;

    public SuspendContinuation(CoroutineLambda owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit is set on every resume, while the lower bits of label keep their value.
        label |= 0x80000000;
        return owner.invokeSuspend(null, this);
    }
}
