/*
 * Producer bound to a MainActivity, with the kind fixed at construction selecting what invoke
 * does. The kinds restart the view-state load, build a CustomTabsLauncher, expose the permissions
 * as a flow, wrap the UI state in a StateFlowHolder, or reset and resync the view model. Kinds
 * that only cause side effects return Unit; the others return the object they build.
 */
package app.booking5;

import V1.B_2;
import app.coroutine.function.Producer;
import app.payment.ui.CustomTabsLauncher;
import app.state.FlowBuilders;
import app.state.StateFlowHolder;
import kotlin.Unit;
import kotlinx.coroutines.Job;
import place.psycho.prototype.MainActivity;
import session.ApplyViewJob;
import session.StateHolder;

public final class MainActivityActionFactory implements Producer {
    public final int kind;
    public final MainActivity activity;

    public MainActivityActionFactory(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MainActivity.DEFAULT_FLAGS;
                StateHolder stateHolder = mainActivity.getViewModel().getStateHolder();
                // Cancels any job held in loadJob before launching a new ApplyViewJob in the state
                // holder's context, so an earlier load is stopped rather than left running beside
                // the new one.
                Job cancellableJob = stateHolder.loadJob;
                if (cancellableJob != null) {
                    B_2.f(cancellableJob);
                }
                ApplyViewJob applyViewJob = new ApplyViewJob(stateHolder, null);
                B_2.q(stateHolder.context, null, applyViewJob, 3);
                return unit;
            case 1:
                int i2 = MainActivity.DEFAULT_FLAGS;
                return new CustomTabsLauncher(mainActivity);
            case 2:
                int i3 = MainActivity.DEFAULT_FLAGS;
                return FlowBuilders.toFlow(mainActivity.getPermissionState().getPermissions());
            case 3:
                int i4 = MainActivity.DEFAULT_FLAGS;
                Page uiState = mainActivity.getUiState();
                return new StateFlowHolder(uiState);
            // Every kind other than 0 to 3, for example 4 or -1, lands here. The state is reset
            // before syncNow runs.
            default:
                int i5 = MainActivity.DEFAULT_FLAGS;
                mainActivity.getViewModel().resetState();
                mainActivity.getViewModel().syncNow();
                return unit;
        }
    }
}
