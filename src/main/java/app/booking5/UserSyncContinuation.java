/*
 * Stores the value l receives in result, sets the sign bit of label, and calls the static
 * BookingViewModel.syncUser with owner, two nulls and this object.
 */
package app.booking5;

public final class UserSyncContinuation extends C1.c_2 {
    public Object result;
    public int label;
    public final BookingViewModel owner;

    public UserSyncContinuation(BookingViewModel bookingViewModel, C1.c_2 continuation) {
        super(continuation);
        this.owner = bookingViewModel;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return BookingViewModel.syncUser(owner, null, null, this);
    }
}
