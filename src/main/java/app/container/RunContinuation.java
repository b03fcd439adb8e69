/*
 * Carries resumption state for ScheduleCache.send. invokeSuspend stores the incoming value
 * in value and sets bit 31 of label, making it negative. It then calls send on owner with
 * null and itself. receiver and request are not read here.
 */
package app.container;

import coroutines.Continuation;
import app.persistence.ScheduleCache;
import app.api2.ApiRequest;

public final class RunContinuation extends Continuation {
    public ScheduleCache receiver;
    public int label;
    public ApiRequest request;
    public final ScheduleCache owner;
    public Object value;

    public RunContinuation(ScheduleCache scheduleCache, Continuation continuation) {
        super(continuation);
        this.owner = scheduleCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Mark the state machine as resumed.
        this.label |= 0x80000000;
        return this.owner.send(null, this);
    }
}
