/*
 * Stores request, context, input, count, index, flag and result for a pending
 * PaymentSettler.settle call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

public final class OfferContinuation extends c_2 {
    public Object request;
    public Object context;
    public Object input;
    public int count;
    public int index;
    public boolean flag;
    public Object result;
    public int label;
    public final PaymentSettler owner;

    public OfferContinuation(PaymentSettler owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Every argument except this object is a neutral placeholder (0, false, null). Any values the
     * call needs must be read from the fields.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.settle(0, false, null, 0, null, this);
    }
}
