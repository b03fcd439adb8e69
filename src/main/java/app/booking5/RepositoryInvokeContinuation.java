/*
 * Continuation used around a SwitchingSuspendFunction call. When resumed it keeps the value in
 * result, sets label's top bit while its low bits stay, and invokes the repository again with null
 * and itself.
 */
package app.booking5;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.ContinuationImpl;
import app.flow2.SwitchingSuspendFunction;

public final class RepositoryInvokeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction repository;

    public RepositoryInvokeContinuation(SwitchingSuspendFunction repository, Continuation continuation) {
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
