/*
 * Click handler with two modes, fixed by which constructor is used. Mode 0 works on an
 * AuthPromptLayout and an ActionRow. It dismisses any open dialog on the layout, builds a list of
 * string-resource and PageDataAction pairs for the row's item, and shows them as an AlertDialog
 * list. Item clicks go to a kind 1 DialogClickHandler with that same list. Mode 1 works on a
 * ScheduleTabController and a ScheduleHeader. It either switches the booking page to a one-day
 * schedule for the header's day or selects the header's room.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;

import app.booking5.BookingViewModel;
import app.booking5.ScheduleActionsKt;
import app.booking5.Page;

import app.calendar.ScheduleTabController;
import app.route.ScheduleColumn;
import app.schedule.ScheduleHeader;
import app.schedule2.ScheduleDraft;
import app.schedule2.ShownSchedule;
import app.registration.PassportPage;

import app.schedule2.ScheduleMode;

public final class ClickHandler implements View.OnClickListener {
    public final Object payload;
    public final Object owner;
    public final int mode;

    /**
     * Means different things per mode. In mode 0 it adds a delete entry to the menu. In mode 1,
     * true switches to a day view and false selects a room.
     */
    public final boolean allowDelete;

    /**
     * Mode 0 constructor. The row supplies the item (spec) and the dialog title (buttonId).
     */
    public ClickHandler(AuthPromptLayout owner, ActionRow row, boolean showMarkPrimary) {
        this.mode = 0;
        this.owner = owner;
        this.payload = row;
        this.allowDelete = showMarkPrimary;
    }

    /**
     * Mode 1 constructor. The boolean comes first here, unlike in the mode 0 constructor.
     */
    public ClickHandler(boolean delete, ScheduleTabController scheduleTabController, ScheduleHeader selectedTotalSpent) {
        this.mode = 1;
        this.allowDelete = delete;
        this.owner = scheduleTabController;
        this.payload = selectedTotalSpent;
    }

    /**
     * Mode 0 shows the action menu for one row; mode 1 either switches the
     * schedule to a single day or selects a room.
     *
     * @param view unused
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ActionRow row = (ActionRow) payload;
                PassportPage passports = row.getSpec();
                AuthPromptLayout webViewCompat = (AuthPromptLayout) owner;
                Dialog dialog = webViewCompat.getDialog();
                // Only one menu dialog is kept per layout: an earlier one is dismissed before the
                // field is overwritten below.
                if (dialog != null) {
                    dialog.dismiss();
                }

                java.util.List rows = Z3.b_2.X();
                // The order of adding sets the menu order: edit only when hasCamera, then share,
                // then select, then delete only when allowDelete. For example, hasCamera false and
                // allowDelete true gives share, select, delete.
                if (webViewCompat.getHasCamera()) {
                    rows.add(new kotlin.Pair(
                            2131690486,
                            new PageDataAction(webViewCompat, passports, 0)
                    ));
                }
                rows.add(new kotlin.Pair(
                        2131690493,
                        new PageDataAction(webViewCompat, passports, 1)
                ));
                rows.add(new kotlin.Pair(
                        2131690491,
                        new PageDataAction(webViewCompat, passports, 2)
                ));
                if (allowDelete) {
                    rows.add(new kotlin.Pair(
                            2131690496,
                            new PageDataAction(webViewCompat, passports, 3)
                    ));
                }

                // Titles are read from the same list the dialog handler receives, so title i
                // matches options entry i.
                java.util.List options = Z3.b_2.K(rows);
                Context context = webViewCompat.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(row.getButtonId());
                ListIterator iterator = options.listIterator(0);
                ArrayList contentTitles = new ArrayList(x1.l_2.S0(options, 10));
                while (iterator.hasNext()) {
                    kotlin.Pair pair = (kotlin.Pair) iterator.next();
                    // Each pair's first element is read as a string resource id and resolved in
                    // the layout's context.
                    contentTitles.add(
                            context.getString(
                                    ((Number) pair.getFirst()).intValue()
                            )
                    );
                }

                // The shown dialog is stored on the layout so the next click can dismiss it first.
                webViewCompat.setDialog(builder.setItems(
                        (CharSequence[]) contentTitles.toArray(new String[0]),
                        new DialogClickHandler(1, options)
                ).setNegativeButton(android.R.string.cancel, null).show());
                break;
            default:
                ScheduleTabController bookingCalendarController = (ScheduleTabController) owner;
                ScheduleHeader selectedRoomPriceHeader = (ScheduleHeader) payload;
                boolean selectOnly = this.allowDelete;
                if (selectOnly) {
                    BookingViewModel viewModel = bookingCalendarController.getModel();
                    long currentDay = selectedRoomPriceHeader.getDay();
                    // The current page is read once, and any update below is built from that
                    // snapshot.
                    Page currentState = viewModel.getPageState().getValue();
                    ShownSchedule selectedRooms = currentState.getRoomSchedule();
                    // Nothing happens when no room schedule is loaded.
                    if (selectedRooms != null) {
                        ScheduleDraft selectedSchedule = currentState.getSchedule();
                        ScheduleMode mode = selectedSchedule.getSpan();
                        ScheduleMode dayScheduleType = ScheduleMode.DAY;
                        // The switch is skipped when the schedule is already in DAY mode or the
                        // day is before earliestDay. For example, earliestDay 10 with day 9 does
                        // nothing.
                        if (mode != dayScheduleType && currentDay >= selectedRooms.getEarliestDay()) {
                            for (ScheduleColumn item : selectedRooms.getColumns()) {
                                // Only a column whose schedule is the header's day (SlotGroup keeps
                                // the day in time) triggers the update. The break stops at the
                                // first match, and no match leaves the page unchanged.
                                if (item.schedule.time == currentDay) {
                                    // The schedule moves to the header's day in DAY mode.
                                    ScheduleActionsKt.chooseScheduleDay(viewModel, currentDay);
                                    ScheduleActionsKt.selectMode(viewModel, dayScheduleType);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // The header's room goes straight to selectRoom, with no check on the current
                    // page.
                    ScheduleActionsKt.selectRoom(bookingCalendarController.getModel(), selectedRoomPriceHeader.getRoomID());
                }
                break;
        }
    }
}
