/*
 * Holds input, lookup, rule, option, session and result across a suspended
 * CancelService.cancelBooking call, which l resumes with this object.
 */
package app.booking7;

import C1.c_2;

import app.exception.CancelException;

import app.booking4.PaymentMethod;

import app.booking4.Refund2;

public final class BookingLookupContinuation extends c_2 {
    public Object input;
    public BookingKey lookup;
    public Refund2 rule;
    public PaymentMethod option;
    public Object session;
    public Object result;
    public int label;
    public final CancelService owner;

    public BookingLookupContinuation(CancelService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * cancelBooking's three leading arguments are passed as null. CancelException thrown inside is
     * not caught here. The saved lookup, rule and option fields are left as they were.
     */
    @Override
    public final Object l(Object result) throws CancelException {
        this.result = result;
        label |= 0x80000000;
        return owner.cancelBooking(null, null, null, this);
    }
}
