/*
 * Resumption holder for a SwitchingSuspendFunction. On resume it saves the delivered value in
 * result, sets label's sign bit and re-enters the repository's invoke with null and itself as the
 * continuation.
 */
package app.booking5;

import kotlin.coroutines.Continuation;
import app.coroutine.impl.ContinuationImpl;
import app.flow2.SwitchingSuspendFunction;

public final class SearchResumeContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction repository;

    public SearchResumeContinuation(SwitchingSuspendFunction repository, Continuation continuation) {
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
