/*
 * A suspending step that takes four arguments and builds a w1.h_2 from the Page and the third
 * argument. d stores both in a new task bound to the continuation and runs l at once.
 */
package app.booking5;

/**
 * Suspend lambda pairing the page with its third argument.
 */
public final class PairCombinerTask extends C1.j_2 implements K1.r_2 {

    public Page first;

    public w1.h_2 second;

    public PairCombinerTask(int resumeLabel, A1.d_2 continuation) {
        super(resumeLabel, continuation);
    }

    @Override
    public final Object d(Object p1, Object p2, Object p3, Object p4) {
        Page x = (Page) p1;
        w1.h_2 y = (w1.h_2) p2;
        w1.h_2 jobStatus = (w1.h_2) p3;
        A1.d_2 continuation = (A1.d_2) p4;
        PairCombinerTask task = new PairCombinerTask(4, continuation);
        task.first = x;
        task.second = jobStatus;
        return task.l(w1.w_2.a);
    }

    @Override
    public final Object l(Object $result) {
        Z3.b_2.I0($result);
        Page first = this.first;
        w1.h_2 second = this.second;
        // For example, page P with third argument J yields new w1.h_2(P, J). The second argument
        // plays no part.
        return new w1.h_2(first, second);
    }
}
