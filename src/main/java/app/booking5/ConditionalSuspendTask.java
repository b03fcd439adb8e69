/*
 * Works out, as a suspending step that takes three arguments, whether a flag is true while the
 * container holds no forced-update signal of the server (its session state). invoke copies the
 * flag and the signal into a new task bound to the given continuation and runs that task's l at
 * once. l returns the answer as a Boolean, so a caller can use the task either through invoke or
 * by resuming it.
 */
package app.booking5;

import app.api2.ForceUpdateSignal;

/**
 * Suspend lambda that resolves to whether the flag is set while no forced-update signal is held.
 */
public final class ConditionalSuspendTask
        extends C1.j_2
        implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {

    public boolean active;

    public ForceUpdateSignal pendingRequest;

    public final int variant;

    public ConditionalSuspendTask(int arity, kotlin.coroutines.Continuation continuation, int variant) {
        super(arity, continuation);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int variant = this.variant;
        boolean booleanValue = (Boolean) p1;
        ForceUpdateSignal upload = (ForceUpdateSignal) p2;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p3;
        // Both branches build the same kind of task and pass their variant on, so variant 0 and
        // every other value give the same result.
        switch (variant) {
            case 0: {
                ConditionalSuspendTask task = new ConditionalSuspendTask(3, continuation, 0);
                task.active = booleanValue;
                task.pendingRequest = upload;
                return task.l(w1.w_2.a);
            }
            default: {
                ConditionalSuspendTask task = new ConditionalSuspendTask(3, continuation, 1);
                task.active = booleanValue;
                task.pendingRequest = upload;
                return task.l(w1.w_2.a);
            }
        }
    }

    @Override
    public final Object l(Object $result) {
        switch (variant) {
            case 0: {
                Z3.b_2.I0($result);
                boolean f = this.active;
                ForceUpdateSignal g = this.pendingRequest;
                // For example, active true with pendingRequest null gives true. Active true with
                // any signal gives false, and active false always gives false.
                return Boolean.valueOf(f && g == null);
            }
            default: {
                Z3.b_2.I0($result);
                boolean f = this.active;
                ForceUpdateSignal g = this.pendingRequest;
                return Boolean.valueOf(f && g == null);
            }
        }
    }
}
