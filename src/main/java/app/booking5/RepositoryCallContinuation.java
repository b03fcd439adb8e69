/*
 * Continuation for a SwitchingSuspendFunction call. When resumed it records the delivered value,
 * sets the top bit of label without touching its lower bits, and calls the repository again with
 * null and itself.
 */
package app.booking5;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.ContinuationImpl;
import app.flow2.SwitchingSuspendFunction;

public final class RepositoryCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction repository;

    public RepositoryCallContinuation(SwitchingSuspendFunction repository, Continuation continuation) {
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
