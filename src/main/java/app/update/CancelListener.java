/*
 * One dialog cancel listener shared by several screens, where kind chooses which kind of target
 * reacts when the dialog is cancelled.
 */
package app.update;

import app.calendar.ScheduleTabController;
import app.map.RangeFilterDialog;
import app.story.StoryDialog;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object target;

    public CancelListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // The target must match kind, or the cast throws: 0 needs an UpdateInstaller, 1 a
        // ScheduleTabController, 2 a RangeFilterDialog, and any other value a StoryDialog.
        switch (this.kind) {
            case 0: {
                kotlinx.coroutines.Job job = ((UpdateInstaller) this.target).getJob();
                // With no job there is nothing to cancel, so cancelling the dialog is then a
                // no-op.
                if (job != null) {
                    job.cancel(null);
                }
                return;
            }
            case 1:
                ((ScheduleTabController) this.target).getModel().setShowing(false);
                return;
            case 2:
                ((RangeFilterDialog) this.target).onFieldsChanged();
                return;
            default:
                ((StoryDialog) this.target).getNavigation().invoke();
                return;
        }
    }
}
