/*
 * Click listener for the schedule tab. Its kind, fixed at construction, picks one of fourteen
 * actions on the shared ScheduleTabController: showing dialogs or menus, navigating, changing the
 * selection, or launching model coroutines. Every case reads the controller's selection, state and
 * model when the click happens, not when the listener was built. The cases that open another
 * chooser hide the day header first.
 */
package app.calendar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import app.booking5.BookingViewModel;
import app.booking5.Page;
import app.booking5.RefreshStateHandler;
import app.booking6.MenuItemSelectListener;
import app.navigation.AppRoute;
import app.navigation.AppScreen;
import app.pricing.PriceDetailsDialog;
import app.route.FavoriteRooms;
import app.schedule.ScheduleGuestChoice;
import app.schedule.ScheduleHeader;
import app.schedule.ScheduleViewModel;
import app.screens.ScreenType;
import app.sync.MetricsBridge;

import java.util.Iterator;

import state.StateCoroutine;

public final class ScheduleClickListener implements View.OnClickListener {
   public final int kind;
   public final ScheduleTabController tabController;

   public ScheduleClickListener(ScheduleTabController tabController, int kind) {
      this.kind = kind;
      this.tabController = tabController;
   }

   @Override
   public final void onClick(View view) {
      ScheduleTabController controller = this.tabController;
      L.b0 fragmentManager;
      PriceDetailsDialog dialog;
      ScheduleViewModel selection;
      BookingViewModel model;
      switch (this.kind) {
         case 0:
            fragmentManager = controller.listener;
            // The dialog opens only when Q() is false and E finds no fragment tagged priceDetails,
            // so repeated taps do not stack a second dialog.
            if (!fragmentManager.Q() && fragmentManager.E("priceDetails") == null) {
               dialog = new PriceDetailsDialog();
               dialog.O(Q0.b_2.i(new w1.h_2("source", "SCHEDULE")));
               dialog.W(fragmentManager, "priceDetails");
            }
            break;
         case 1:
            model = controller.model;
            // Acts only when the current Page has a selection; otherwise the tap does nothing.
            if (((Page) ((Y1.S_2) model.uiState.a).getValue()).getSelection() != null) {
               Y1.S_2 counter;
               Object value;

               // Increments the counter with a compare-and-set retry loop.
               do {
                  // The counter is read fresh on each pass. If g fails because another writer
                  // changed the value, the loop retries, so 3 becomes 4 only once g succeeds.
                  counter = model.reloadCounter;
                  value = counter.getValue();
               } while (!counter.g(value, ((Number) value).intValue() + 1));
            }
            break;
         case 2:
            // Always goes to INVOICES with every optional route field null, and passes true as the
            // second argument to navigate.
            controller.model.navigate(new AppRoute(AppScreen.INVOICES, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 262142), true);
            break;
         case 3: {
            // Favorites are left first when the state is FavoriteRooms; goBack below runs in every
            // case.
            boolean inFavorites = controller.state instanceof FavoriteRooms;
            model = controller.model;
            if (inFavorites) {
               model.exitFavorites();
            }

            model.goBack();
            break;
         }
         case 4:
            selection = controller.selection;
            if (selection != null) {
               ScreenType screen = ScreenType.SCHEDULE;
               Long day = selection.day;
               // Needs a selection. It passes the listener, screen SCHEDULE, the selected day and
               // today to MetricsBridge.
               MetricsBridge.saveDayCalendar(controller.listener, screen, day, selection.today);
            }
            break;
         case 5:
            fragmentManager = controller.listener;
            // The same guarded price-details dialog as kind 0.
            if (!fragmentManager.Q() && fragmentManager.E("priceDetails") == null) {
               dialog = new PriceDetailsDialog();
               dialog.O(Q0.b_2.i(new w1.h_2("source", "SCHEDULE")));
               dialog.W(fragmentManager, "priceDetails");
            }
            break;
         case 6:
            selection = controller.selection;
            if (selection != null) {
               controller.model.openDay(selection.today);
            }
            break;
         case 7:
            selection = controller.selection;
            if (selection != null) {
               // g1 may return null, and in that case no room is selected.
               ScheduleHeader header = (ScheduleHeader) x1.j_2.g1(selection.columns);
               if (header != null) {
                  controller.model.selectRoom(header.roomId);
               }
            }
            break;
         case 8:
            // Hides the day header, then opens the schedule-time dialog under the same tag check
            // that guards priceDetails.
            controller.dayHeaderController.hide();
            fragmentManager = controller.listener;
            if (!fragmentManager.Q() && fragmentManager.E("scheduleTime") == null) {
               new ScheduleItemDto().W(fragmentManager, "scheduleTime");
            }
            break;
         case 9:
            controller.dayHeaderController.hide();
            selection = controller.selection;
            if (selection != null) {
               ScheduleGuestChoice selected = selection.selectedGuests;
               // A selection without selectedGuests shows no menu.
               if (selected != null) {
                  Button anchor = controller.binding.guestsButton;
                  Context context = controller.context;
                  PopupMenu popup = new PopupMenu(context, anchor);
                  Iterator iterator = selection.getGuestChoices().iterator();

                  while (iterator.hasNext()) {
                     ScheduleGuestChoice choice = (ScheduleGuestChoice) iterator.next();
                     Menu menu = popup.getMenu();
                     int persons = choice.persons;
                     // The persons count is both the item id and its sort order in group 1, so a
                     // choice for 2 persons gets id 2 and sorts after id 1.
                     menu.add(1, persons, persons, choice.title);
                  }

                  // Group 1 becomes single-choice. findItem returns null when no choice matches
                  // the selected persons, and then nothing is checked.
                  popup.getMenu().setGroupCheckable(1, true, true);
                  MenuItem item = popup.getMenu().findItem(selected.persons);
                  if (item != null) {
                     item.setChecked(true);
                  }

                  popup.setOnMenuItemClickListener(new MenuItemSelectListener(selected, 1, controller));
                  popup.show();
               }
            }
            break;
         case 10:
            controller.dayHeaderController.hide();
            controller.model.showOptions();
            break;
         case 11:
            model = controller.model;
            // A non-empty cart launches RefreshStateHandler with true; an empty cart launches
            // StateCoroutine instead.
            if (!((Page) ((Y1.S_2) model.uiState.a).getValue()).cart.items.isEmpty()) {
               model.launch(new RefreshStateHandler(model, true, null));
            } else {
               model.launch(new StateCoroutine(model, null));
            }
            break;
         // Kind 12 and every kind not listed launch the same RefreshStateHandler with false.
         case 12:
            model = controller.model;
            model.launch(new RefreshStateHandler(model, false, null));
            break;
         default:
            model = controller.model;
            model.launch(new RefreshStateHandler(model, false, null));
      }

   }
}
