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
import app.payment.details.PriceDetailsSheet;
import app.route.FavoriteRooms;
import app.schedule.ScheduleGuestChoice;
import app.schedule.ScheduleHeader;
import app.schedule.ScheduleViewModel;
import app.calendar2.CalendarKind;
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
      androidx.fragment.app.FragmentManager fragmentManager;
      PriceDetailsSheet dialog;
      ScheduleViewModel selection;
      BookingViewModel model;
      switch (this.kind) {
         case 0:
            fragmentManager = controller.getListener();
            // The dialog opens only when Q() is false and E finds no fragment tagged priceDetails,
            // so repeated taps do not stack a second dialog.
            if (!fragmentManager.isStateSaved() && fragmentManager.findFragmentByTag("priceDetails") == null) {
               dialog = new PriceDetailsSheet();
               dialog.setArguments(Q0.b_2.i(new kotlin.Pair("source", "SCHEDULE")));
               dialog.show(fragmentManager, "priceDetails");
            }
            break;
         case 1:
            model = controller.getModel();
            // Acts only when the current Page has a selection; otherwise the tap does nothing.
            if (((Page) model.getUiState().getValue()).getSelection() != null) {
               kotlinx.coroutines.flow.MutableStateFlow counter;
               Object value;

               // Increments the counter with a compare-and-set retry loop.
               do {
                  // The counter is read fresh on each pass. If g fails because another writer
                  // changed the value, the loop retries, so 3 becomes 4 only once g succeeds.
                  counter = model.getReloadCounter();
                  value = counter.getValue();
               } while (!counter.compareAndSet(value, ((Number) value).intValue() + 1));
            }
            break;
         case 2:
            // Always goes to INVOICES with every optional route field null, and passes true as the
            // second argument to navigate.
            controller.getModel().navigate(new AppRoute(AppScreen.INVOICES), true);
            break;
         case 3: {
            // Favorites are left first when the state is FavoriteRooms; goBack below runs in every
            // case.
            boolean inFavorites = controller.getState() instanceof FavoriteRooms;
            model = controller.getModel();
            if (inFavorites) {
               model.exitFavorites();
            }

            model.goBack();
            break;
         }
         case 4:
            selection = controller.getSelection();
            if (selection != null) {
               CalendarKind screen = CalendarKind.SCHEDULE;
               Long day = selection.getDay();
               // Needs a selection. It passes the listener, screen SCHEDULE, the selected day and
               // today to MetricsBridge.
               MetricsBridge.saveDayCalendar(controller.getListener(), screen, day, selection.getToday());
            }
            break;
         case 5:
            fragmentManager = controller.getListener();
            // The same guarded price-details dialog as kind 0.
            if (!fragmentManager.isStateSaved() && fragmentManager.findFragmentByTag("priceDetails") == null) {
               dialog = new PriceDetailsSheet();
               dialog.setArguments(Q0.b_2.i(new kotlin.Pair("source", "SCHEDULE")));
               dialog.show(fragmentManager, "priceDetails");
            }
            break;
         case 6:
            selection = controller.getSelection();
            if (selection != null) {
               controller.getModel().openScheduleDay(selection.getToday());
            }
            break;
         case 7:
            selection = controller.getSelection();
            if (selection != null) {
               // g1 may return null, and in that case no room is selected.
               ScheduleHeader header = (ScheduleHeader) x1.j_2.g1(selection.getColumns());
               if (header != null) {
                  app.booking5.ScheduleActionsKt.selectRoom(controller.getModel(), header.getRoomID());
               }
            }
            break;
         case 8:
            // Hides the day header, then opens the schedule-time dialog under the same tag check
            // that guards priceDetails.
            controller.getTimeColumn().reset();
            fragmentManager = controller.getListener();
            if (!fragmentManager.isStateSaved() && fragmentManager.findFragmentByTag("scheduleTime") == null) {
               new RoomDayPickerFragment().show(fragmentManager, "scheduleTime");
            }
            break;
         case 9:
            controller.getTimeColumn().reset();
            selection = controller.getSelection();
            if (selection != null) {
               ScheduleGuestChoice selected = selection.getSelectedGuests();
               // A selection without selectedGuests shows no menu.
               if (selected != null) {
                  Button anchor = controller.getB().guestsButton;
                  Context context = controller.getContext();
                  PopupMenu popup = new PopupMenu(context, anchor);
                  Iterator iterator = selection.getGuestChoices().iterator();

                  while (iterator.hasNext()) {
                     ScheduleGuestChoice choice = (ScheduleGuestChoice) iterator.next();
                     Menu menu = popup.getMenu();
                     int persons = choice.getPersons();
                     // The persons count is both the item id and its sort order in group 1, so a
                     // choice for 2 persons gets id 2 and sorts after id 1.
                     menu.add(1, persons, persons, choice.getTitle());
                  }

                  // Group 1 becomes single-choice. findItem returns null when no choice matches
                  // the selected persons, and then nothing is checked.
                  popup.getMenu().setGroupCheckable(1, true, true);
                  MenuItem item = popup.getMenu().findItem(selected.getPersons());
                  if (item != null) {
                     item.setChecked(true);
                  }

                  popup.setOnMenuItemClickListener(new MenuItemSelectListener(selected, 1, controller));
                  popup.show();
               }
            }
            break;
         case 10:
            controller.getTimeColumn().reset();
            controller.getModel().showOptions();
            break;
         case 11:
            model = controller.getModel();
            // A non-empty cart launches RefreshStateHandler with true; an empty cart launches
            // StateCoroutine instead.
            if (!((Page) model.getUiState().getValue()).getCart().getItems().isEmpty()) {
               model.launch(new RefreshStateHandler(model, true));
            } else {
               model.launch(new StateCoroutine(model));
            }
            break;
         // Kind 12 and every kind not listed launch the same RefreshStateHandler with false.
         case 12:
            model = controller.getModel();
            model.launch(new RefreshStateHandler(model, false));
            break;
         default:
            model = controller.getModel();
            model.launch(new RefreshStateHandler(model, false));
      }

   }
}
