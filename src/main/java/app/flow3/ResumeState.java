/*
 * Suspension state for Z1.m_2.h. When resumed, l stores the result, sets the sign bit of stateBits
 * and re-enters h with this object as the continuation.
 */
package app.flow3;

public final class ResumeState extends C1.c_2 {

    public Z1.m_2 savedFlow;
    public Object lastValue;
    public Object result;
    public int stateBits;
    public final Z1.m_2 flow;

    public ResumeState(Z1.m_2 flow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // The OR sets only the top bit, leaving the lower bits of stateBits as they were.
        this.stateBits |= Integer.MIN_VALUE;
        return this.flow.h(null, this);
    }
}
