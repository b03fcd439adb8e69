/*
 * Carries BookingViewModel.refresh (RefreshCoroutine) across a suspension. When resumed, it stores
 * the delivered value in result, sets label's top bit and calls refresh again with itself.
 */
package app.booking5;

import app.coroutine.impl.ContinuationImpl;

/** Resumption state for {@link RefreshCoroutineKt#refresh}. */
public final class ViewModelResumeContinuation extends ContinuationImpl {
    /**
     * Public so that refresh can save the view model here before suspending and read it back
     * on re-entry.
     */
    public BookingViewModel L$0;
    public Object result;
    public int label;
    public final BookingViewModel viewModel;

    public ViewModelResumeContinuation(BookingViewModel bookingViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = bookingViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return RefreshCoroutineKt.refresh(this.viewModel, this);
    }
}
