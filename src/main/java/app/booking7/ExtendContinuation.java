/*
 * Keeps source, rule, input, amount and result for a pending BookingInteractor.invoke
 * call, and l resumes it with this object.
 */
package app.booking7;

import C1.c_2;

import app.booking4.Choice;

public final class ExtendContinuation extends c_2 {
    public BookingInteractor source;
    public Choice rule;
    public Object input;
    public long amount;
    public Object result;
    public int label;
    public final BookingInteractor owner;

    public ExtendContinuation(BookingInteractor owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * invoke gets 0L and two nulls in place of its arguments.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.invoke(0L, null, null, this);
    }
}
