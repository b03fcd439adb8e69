/*
 * Carries owner2, item, count, flag and result for a suspended PaymentSettler.lookup call. l
 * re-enters lookup.
 */
package app.booking7;

import C1.c_2;

import app.prolongation.ProlongationException;

public final class ReservationContinuation extends c_2 {
    public PaymentSettler owner2;
    public Object item;
    public int count;
    public boolean flag;
    public Object result;
    public int label;
    public final PaymentSettler owner;

    public ReservationContinuation(PaymentSettler owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * lookup receives 0 and false as placeholders. Any ProlongationException it throws leaves l
     * unchanged and reaches the caller.
     */
    @Override
    public final Object l(Object result) throws ProlongationException {
        this.result = result;
        label |= 0x80000000;
        return owner.options(0, false, this);
    }
}
