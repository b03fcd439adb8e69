/*
 * Runs one of two deferred actions, chosen by the constructor used. The first opens a picker of
 * the schedule column titles for one RoomDayPickerFragment. The second saves a schedule through a
 * repository's store. Both cases reuse the same generically named fields, so what each field holds
 * depends on kind. invoke always returns w1.w_2.a.
 *
 * The schedule's scope is its window (app.model.ScheduleWindow) and its dated content the
 * TimetableSnapshot, the two values the repository's store (ScheduleCache) writes per room.
 */
package app.calendar;

import android.widget.LinearLayout;

import app.helpers.AnalyticsTracker;
import app.model.ScheduleWindow;
import app.persistence.StateBinder;
import app.schedule.ScheduleTimeColumn;
import app.schedule.ScheduleTimeForm;
import app.schedule3.ScheduleRepository;
import app.ui.binding.ListScreenBinding;
import app.ui.binding.TwoLineItemBinding;

import timetable.TimetableSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CallApiContinuation implements kotlin.jvm.functions.Function0<Object> {
   // Selects which of the two actions this instance runs.
   public final int kind;
   public final Object container;
   public final Object form;
   public final int index;
   public final Object payload;
   public final Object target;

   /**
    * Sets kind 0. target holds the item, container the binding, form the time form and payload the
    * tracker; index is the position the picker starts at.
    */
   public CallApiContinuation(RoomDayPickerFragment item, ListScreenBinding binding, ScheduleTimeForm form, int index, AnalyticsTracker tracker) {
      this.kind = 0;
      this.target = item;
      this.container = binding;
      this.form = form;
      this.index = index;
      this.payload = tracker;
   }

   /**
    * Sets kind 1. target holds the repository, container the window, form the snapshot and payload
    * the list of favourite rooms; index (the room number) is passed straight to the store.
    */
   public CallApiContinuation(ScheduleRepository repository, int index, ScheduleWindow scope, TimetableSnapshot date, List times) {
      this.kind = 1;
      this.target = repository;
      this.index = index;
      this.container = scope;
      this.form = date;
      this.payload = times;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            ListScreenBinding binding = (ListScreenBinding) this.container;
            LinearLayout root = ((TwoLineItemBinding) binding.progressView).root;
            ScheduleTimeForm form = (ScheduleTimeForm) this.form;
            ArrayList columns = form.getColumns();
            // The list is sized from S0 of the columns with 10, then gets one title per column in
            // column order, so columns A and B give [A, B].
            ArrayList titles = new ArrayList<>(x1.l_2.S0(columns, 10));
            Iterator iterator = columns.iterator();

            while (iterator.hasNext()) {
               titles.add(((ScheduleTimeColumn) iterator.next()).getTitle());
            }

            AnalyticsTracker tracker = (AnalyticsTracker) this.payload;
            RoomDayPickerFragment item = (RoomDayPickerFragment) this.target;
            // The binder gets the item, form, tracker and binding plus the constant 9, and is
            // passed as the last argument to showPicker.
            StateBinder binder = new StateBinder(item, form, tracker, binding, 9);
            item.showPopupMenu(root, titles, this.index, binder);
            return w1.w_2.a;
         }
         // Any kind other than 0 lands here and casts the fields back to the types the second
         // constructor stored.
         default:
            ((ScheduleRepository) this.target).store.writeCachedSchedule(this.index, (ScheduleWindow) this.container, (TimetableSnapshot) this.form, (List) this.payload);
            return w1.w_2.a;
      }
   }
}
