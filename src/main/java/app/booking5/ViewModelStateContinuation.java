/*
 * Carries a view model, page, bookings content and boolean across a suspension of loadState in
 * L$0, L$1, L$2 and Z$0. On resumption it saves the delivered value, sets label's high bit and
 * re-enters loadState (StateLoadCoroutine) on the view model with itself.
 */
package app.booking5;

import app.booking7.BookingsContent;
import kotlin.coroutines.Continuation;
import app.coroutine.impl.ContinuationImpl;

import java.util.Set;

/** Resumption state for {@link StateLoadCoroutineKt#loadState}. */
public final class ViewModelStateContinuation extends ContinuationImpl {
    public BookingViewModel L$0;
    public Page L$1;
    public BookingsContent L$2;
    public boolean Z$0;
    public Object result;
    public int label;
    public final BookingViewModel viewModel;

    public ViewModelStateContinuation(BookingViewModel bookingViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = bookingViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the value or failure delivered at resumption for loadState to read back.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Set set = BookingViewModel.reservationScreens;
        return StateLoadCoroutineKt.loadState(this.viewModel, this);
    }
}
