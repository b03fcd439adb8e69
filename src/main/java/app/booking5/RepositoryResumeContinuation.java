/*
 * Resumption state for a call into a SwitchingSuspendFunction. On resume it keeps the delivered
 * value in result, sets label's sign bit while leaving the low bits as they were, and invokes the
 * repository again with null and itself.
 */
package app.booking5;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.ContinuationImpl;
import app.flow2.SwitchingSuspendFunction;

public final class RepositoryResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction repository;

    public RepositoryResumeContinuation(SwitchingSuspendFunction repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.invoke(null, this);
    }
}
