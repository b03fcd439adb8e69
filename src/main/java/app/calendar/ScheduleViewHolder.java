/*
 * Builds and owns a HoverAwareView for a ScheduleController that accessibility services can see.
 * The view gets a fresh id and zero size, and the holder keeps a ScheduleTarget listener that can
 * be replaced.
 */
package app.calendar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.NodeInfoDelegate;

public final class ScheduleViewHolder {
   public ScheduleTarget listener;
   public final HoverAwareView view;

   public ScheduleViewHolder(ScheduleController controller, ScheduleTarget listener) {
      this.listener = listener;
      Context context = controller.getContainer().getContext();
      HoverAwareView view = new HoverAwareView(controller, context);
      view.setId(View.generateViewId());
      view.setImportantForAccessibility(1);
      view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
      // Attaches a NodeInfoDelegate that holds this holder and the controller through y.F_2.g,
      // after y.F_2.j is called on the view.
      y.F_2.j(view);
      y.F_2.g(view, new NodeInfoDelegate(this, 2, controller));
      this.view = view;
   }
}
