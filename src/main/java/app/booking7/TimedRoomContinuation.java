/*
 * Holds request, session, timeout and the latest result for a BookingExtender.settleExtension
 * call, and l re-enters that call with this object.
 */
package app.booking7;

import C1.c_2;

import app.prolongation.ProlongationException;

public final class TimedRoomContinuation extends c_2 {
    public Object request;
    public Object session;
    public long timeout;
    public Object result;
    public int label;
    public final BookingExtender owner;

    public TimedRoomContinuation(BookingExtender owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * l has none of the original arguments, so it passes null, 0L and false. Any
     * ProlongationException from settleExtension propagates.
     */
    @Override
    public final Object l(Object result) throws ProlongationException {
        this.result = result;
        label |= 0x80000000;
        return owner.settleExtension(null, 0L, false, this);
    }
}
