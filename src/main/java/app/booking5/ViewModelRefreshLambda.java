/*
 * One-argument suspend function that refreshes the preference store reached through the view
 * model's app component. invoke builds a new instance for the given continuation, runs it straight
 * through and returns Unit whatever the result.
 */
package app.booking5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.coroutine.function.Function1;
import app.coroutine.impl.SuspendLambda;
import app.update.ViewUtils;

public final class ViewModelRefreshLambda extends SuspendLambda implements Function1 {
    public final BookingViewModel viewModel;

    public ViewModelRefreshLambda(BookingViewModel bookingViewModel, Continuation continuation) {
        super(1, continuation);
        this.viewModel = bookingViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        Continuation continuation = (Continuation) obj;
        ViewModelRefreshLambda viewModelRefreshLambda = new ViewModelRefreshLambda(this.viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        viewModelRefreshLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.requireNoFailure(obj);
        // Nothing here suspends, so refresh has been called by the time invoke returns.
        this.viewModel.app.getComponent().getPreferenceStore().refresh();
        return Unit.INSTANCE;
    }
}
