/*
 * Holds the resume result, the step label and a saved BookingViewModel for a suspended loadState
 * call. When resumed it sets label's top bit and calls loadState (StateLoadCoroutine) again on the
 * view model with itself.
 */
package app.booking5;

import java.util.Set;

public final class ViewModelSuspendState extends C1.c_2 {
    public BookingViewModel spilledViewModel;
    public Object result;
    public int label;
    public final BookingViewModel viewModel;

    public ViewModelSuspendState(BookingViewModel viewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        Set ids = BookingViewModel.reservationScreens;
        return StateLoadCoroutineKt.loadState(viewModel, this);
    }
}
