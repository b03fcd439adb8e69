/*
 * Dialog button listener that reports an answer to the controller's model: kinds 0 and 1 send
 * false, and any other kind sends true.
 */
package app.calendar;

import android.content.DialogInterface;

public final class ScheduleDialogListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final ScheduleTabController tabController;

   public ScheduleDialogListener(ScheduleTabController tabController, int kind) {
      this.kind = kind;
      this.tabController = tabController;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The pressed button in which is ignored; only kind decides the answer.
      switch (this.kind) {
         case 0:
            this.tabController.getModel().onDialogAnswer(false);
            return;
         case 1:
            this.tabController.getModel().onDialogAnswer(false);
            return;
         default:
            this.tabController.getModel().onDialogAnswer(true);
      }
   }
}
