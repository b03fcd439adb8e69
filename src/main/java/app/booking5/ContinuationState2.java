/*
 * Keeps the state of a suspended BookingViewModel.reloadAfterSignIn call (the session resolved
 * after a sign-in): l() records the delivered result, sets the top bit of label and calls
 * reloadAfterSignIn again on the owning view model with itself.
 */
package app.booking5;

public final class ContinuationState2 extends C1.c_2 {
    public BookingViewModel L$0;
    public Object result;
    public int label;
    public final BookingViewModel this$0;

    public ContinuationState2(BookingViewModel bookingViewModel, C1.c_2 continuation) {
        super(continuation);
        this.this$0 = bookingViewModel;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.reloadAfterSignIn(this);
    }
}
