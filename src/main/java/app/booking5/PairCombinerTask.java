/*
 * A suspending step that takes four arguments and builds a kotlin.Pair from the Page and the third
 * argument. d stores both in a new task bound to the continuation and runs l at once.
 */
package app.booking5;

/**
 * Suspend lambda pairing the page with its third argument.
 */
public final class PairCombinerTask extends C1.j_2 implements kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> {

    public Page first;

    public kotlin.Pair second;

    public PairCombinerTask(int resumeLabel, kotlin.coroutines.Continuation continuation) {
        super(resumeLabel, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
        Page x = (Page) p1;
        kotlin.Pair y = (kotlin.Pair) p2;
        kotlin.Pair jobStatus = (kotlin.Pair) p3;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p4;
        PairCombinerTask task = new PairCombinerTask(4, continuation);
        task.first = x;
        task.second = jobStatus;
        return task.l(w1.w_2.a);
    }

    @Override
    public final Object l(Object $result) {
        Z3.b_2.I0($result);
        Page first = this.first;
        kotlin.Pair second = this.second;
        // For example, page P with third argument J yields new kotlin.Pair(P, J). The second argument
        // plays no part.
        return new kotlin.Pair(first, second);
    }
}
