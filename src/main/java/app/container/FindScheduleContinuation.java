/*
 * Carries resumption state for AppContainer.findSchedule. invokeSuspend stores the incoming value
 * in handler and sets bit 31 of label. It then calls findSchedule on owner with 0, null and itself
 * as the continuation.
 */
package app.container;

import coroutines.Continuation;

public final class FindScheduleContinuation extends Continuation {
    public int index;
    public Object handler;
    public int label;
    public final AppContainer owner;

    public FindScheduleContinuation(AppContainer appContainer, Continuation continuation) {
        super(continuation);
        this.owner = appContainer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.handler = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.owner.findSchedule(0, null, this);
    }
}
