/*
 * Keeps the state of a suspended BookingViewModel.resolveSession call: l() records the delivered
 * result, sets the top bit of label and calls resolveSession again with the owning view model,
 * null and itself.
 */
package app.booking5;

public final class ContinuationState2 extends C1.c_2 {
    public BookingViewModel L$0;
    public Object result;
    public int label;
    public final BookingViewModel this$0;

    public ContinuationState2(BookingViewModel bookingViewModel, C1.c_2 continuation) {
        this.this$0 = bookingViewModel;
        super(continuation);
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return BookingViewModel.resolveSession(this.this$0, null, this);
    }
}
