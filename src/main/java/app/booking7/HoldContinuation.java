/*
 * Carries source, query, amount, flag and result across a suspended AuthTokenListener.requestToken
 * call, which l resumes with this object.
 */
package app.booking7;

import C1.c_2;

import app.container.AuthTokenListener;

import app.payment.MovementType;

import payment.PaymentException;

public final class HoldContinuation extends c_2 {
    public AuthTokenListener source;
    public MovementType query;
    public long amount;
    public boolean flag;
    public Object result;
    public int label;
    public final AuthTokenListener owner;

    public HoldContinuation(AuthTokenListener owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * requestToken receives 0L, null, false and null as placeholders. PaymentException propagates.
     * The OR keeps label's low bits, so 1 becomes 0x80000001.
     */
    @Override
    public final Object l(Object result) throws PaymentException {
        this.result = result;
        label |= 0x80000000;
        return owner.requestToken(0L, null, false, null, this);
    }
}
