/*
 * Holds amount, quote and result for a suspended CartAdder.resolveCart call. Its l method
 * re-enters resolveCart with this object.
 */
package app.booking7;

import C1.c_2;

import app.errors.CartException;

import app.bookings.dto.BookingRepeatGateway;

public final class PriceQuoteContinuation extends c_2 {
    public long amount;
    public BookingRepeatGateway quote;
    public Object result;
    public int label;
    public final CartAdder owner;

    public PriceQuoteContinuation(CartAdder owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * 0L stands in for the amount argument, which l does not have. A CartException raised by
     * resolveCart propagates to the caller.
     */
    @Override
    public final Object l(Object result) throws CartException {
        this.result = result;
        label |= 0x80000000;
        return owner.resolveCart(0L, this);
    }
}
