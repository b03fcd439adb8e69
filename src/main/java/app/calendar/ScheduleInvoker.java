/*
 * Deferred action on the ScheduleTabController, chosen by kind. It returns the controller's
 * metrics for kind 0 and w1.w_2.a for every other kind.
 */
package app.calendar;

import app.booking5.BookingViewModel;
import app.navigation.AppRoute;
import app.navigation.AppScreen;
import app.route.Center;
import app.route.Room;

public final class ScheduleInvoker implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final ScheduleTabController tabController;

   public ScheduleInvoker(ScheduleTabController tabController, int kind) {
      this.kind = kind;
      this.tabController = tabController;
   }

   @Override
   public final Object invoke() {
      Object unit = w1.w_2.a;
      ScheduleTabController controller = this.tabController;
      switch (this.kind) {
         case 0:
            return controller.getViewport();
         case 1:
            controller.getTimeColumn().reset();
            controller.updateColumns(false);
            return unit;
         case 2:
            // Expects state to be a Room; any other state type throws ClassCastException at this
            // cast.
            controller.getModel().openRoom(((Room) controller.getSelectedItem()).getId());
            return unit;
         default: {
            BookingViewModel model = controller.getModel();
            // Expects state to be a Center and puts its id as the route's fourth argument.
            AppRoute route = new AppRoute(AppScreen.PLACE, null, null, Integer.valueOf(((Center) controller.getSelectedItem()).id), null, null, null, null, null, null, null, null, null, null, null);
            model.navigate(route, false);
            return unit;
         }
      }
   }
}
