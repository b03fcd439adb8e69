/*
 * Keeps the state of a suspended BookingViewModel.resolveSessionChanged call: l() records the
 * result, sets label's top bit and calls resolveSessionChanged again with the owning view model,
 * null, false and itself.
 */
package app.booking5;

public final class ContinuationState6 extends C1.c_2 {
    public BookingViewModel L$0;
    public Object result;
    public int label;
    public final BookingViewModel this$0;

    public ContinuationState6(BookingViewModel bookingViewModel, C1.c_2 continuation) {
        super(continuation);
        this.this$0 = bookingViewModel;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return BookingViewModel.resolveSessionChanged(this.this$0, null, false, this);
    }
}
