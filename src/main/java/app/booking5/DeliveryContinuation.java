/*
 * Stores the value l receives in result, sets the sign bit of label, and calls owner.loadDelivery
 * with null and this object. state and slot are never written in this class.
 */
package app.booking5;

import app.route.ScheduleRequest;

public final class DeliveryContinuation extends C1.c_2 {
    public BookingViewModel state;
    public ScheduleRequest slot;
    public Object result;
    public int label;
    public final BookingViewModel owner;

    public DeliveryContinuation(BookingViewModel bookingViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = bookingViewModel;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadDelivery(null, this);
    }
}
