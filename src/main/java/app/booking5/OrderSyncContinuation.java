/*
 * On each call to l, stores the incoming value in result, sets the sign bit of label, and passes
 * this object to the static BookingViewModel.syncOrder along with owner, two nulls and false. The
 * fields state through attempt are never written in this class.
 */
package app.booking5;

import app.persistence.PendingServerOrder;

public final class OrderSyncContinuation extends C1.c_2 {
    public BookingViewModel state;
    public CheckoutOrder order;
    public Page payment;
    public Object token;
    public PendingServerOrder address;
    public boolean isRetry;
    public int attempt;
    public Object result;
    public int label;
    public final BookingViewModel owner;

    public OrderSyncContinuation(BookingViewModel bookingViewModel, C1.c_2 continuation) {
        super(continuation);
        this.owner = bookingViewModel;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BookingViewModel.syncOrder(owner, null, null, false, this);
    }
}
