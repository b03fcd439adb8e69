/*
 * Holds item, quote, options, flag and result for a pending PaymentSettler.claim call, and l
 * resumes it with this object.
 */
package app.booking7;

import C1.c_2;

import app.prolongation.ProlongationException;

import app.prolongation.SlotEvent;

import app.prolongation.ProlongationResult;

public final class CheckoutContinuation extends c_2 {
    public Object item;
    public SlotEvent quote;
    public ProlongationResult options;
    public boolean flag;
    public Object result;
    public int label;
    public final PaymentSettler owner;

    public CheckoutContinuation(PaymentSettler owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * l passes null and two false flags in place of the real arguments. ProlongationException from
     * claim is not caught.
     */
    @Override
    public final Object l(Object result) throws ProlongationException {
        this.result = result;
        label |= 0x80000000;
        return owner.collectPayment(null, false, false, this);
    }
}
