/*
 * A suspending step that takes three arguments and yields the SlotQuoteKey it receives, after
 * storing that key in a new task bound to the continuation.
 */
package app.booking5;

/**
 * Suspend lambda that yields the key it was invoked with.
 */
public final class StateLoadTask extends C1.j_2 implements kotlin.jvm.functions.Function3<Object, Object, Object, Object> {

    public SlotQuoteKey state;

    public StateLoadTask(int resumeLabel, kotlin.coroutines.Continuation continuation) {
        super(resumeLabel, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        SlotQuoteKey h = (SlotQuoteKey) p1;
        int i = ((Number) p2).intValue();
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p3;
        StateLoadTask task = new StateLoadTask(3, continuation);
        task.state = h;
        Z3.b_2.I0(w1.w_2.a);
        // invoke returns the key directly instead of calling l. When the task is later resumed, l
        // returns the same stored key.
        return task.state;
    }

    @Override
    public final Object l(Object $result) {
        Z3.b_2.I0($result);
        return state;
    }
}
