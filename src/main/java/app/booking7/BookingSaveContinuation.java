/*
 * Keeps booking, pricing, offer, rate, step and result across a suspended CartAdder.addToCart
 * call. l resumes that call through this object.
 */
package app.booking7;

import C1.c_2;

import app.booking4.RepeatOptions;

import app.booking4.RepeatRule;

public final class BookingSaveContinuation extends c_2 {
    public CartAdder booking;
    public BookingSession pricing;
    public RepeatRule offer;
    public RepeatOptions rate;
    public int step;
    public Object result;
    public int label;
    public final CartAdder owner;

    public BookingSaveContinuation(CartAdder owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Label bits below the top one survive the OR; step 2 stored in label becomes 0x80000002. Both
     * arguments are passed as null.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.addToCart(null, null, this);
    }
}
