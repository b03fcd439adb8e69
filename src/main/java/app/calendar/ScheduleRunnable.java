/*
 * Runnable whose kind picks one action on MessagingViews: 0 fades out the state text, 1 hides the
 * secondary view, and any other value hides the state text.
 */
package app.calendar;

import android.view.View;
import android.widget.TextView;

import app.booking3.MessagingViews;

public final class ScheduleRunnable implements Runnable {
   public final int kind;
   public final MessagingViews views;

   public ScheduleRunnable(MessagingViews views, int kind) {
      this.kind = kind;
      this.views = views;
   }

   @Override
   public final void run() {
      MessagingViews views;
      switch (this.kind) {
         case 0:
            // Kind 0 sets a kind-2 runnable as the end action, so the text becomes GONE (8) only
            // after the 200 ms fade has finished.
            views = this.views;
            // Fades the state text out, then hides it.
            ((TextView) views.getState()).animate().alpha(0.0F).setDuration(200L).withEndAction(new ScheduleRunnable(views, 2)).start();
            break;
         case 1:
            ((View) this.views.getSecondary()).setVisibility(8);
            break;
         default:
            ((TextView) this.views.getState()).setVisibility(8);
      }
   }
}
