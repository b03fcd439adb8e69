/*
 * Opens a picker of formatted start times for one schedule day, but only when a day was given;
 * otherwise invoke does nothing. The labels come from the form's starts list, and the currently
 * selected start sets the index the picker opens at.
 */
package app.calendar;

import android.widget.LinearLayout;

import app.booking5.PageBinder;
import app.helpers.AnalyticsTracker;
import app.schedule.ScheduleTarget;
import app.schedule.ScheduleTimeForm;
import app.ui.binding.ListScreenBinding;
import app.ui.binding.TwoLineItemBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FetchReviewsContinuation implements kotlin.jvm.functions.Function0<Object> {
   public final ListScreenBinding binding;
   public final ScheduleTarget day;
   public final ScheduleTimeForm form;
   public final RoomDayPickerFragment item;
   public final Integer selected;

   public FetchReviewsContinuation(ScheduleTarget day, RoomDayPickerFragment item, ListScreenBinding binding, ScheduleTimeForm form, AnalyticsTracker tracker, Integer selected) {
      this.day = day;
      this.item = item;
      this.binding = binding;
      this.form = form;
      this.selected = selected;
   }

   @Override
   public final Object invoke() {
      ScheduleTarget day = this.day;
      // A null day skips the picker, and the method still returns w1.w_2.a.
      if (day != null) {
         LinearLayout root = ((TwoLineItemBinding) this.binding.actionLayout).root;
         ScheduleTimeForm form = this.form;
         List starts = form.getStarts();
         ArrayList labels = new ArrayList<>(x1.l_2.S0(starts, 10));
         Iterator iterator = starts.iterator();

         while (iterator.hasNext()) {
            // Each start passes through AnalyticsTracker.formatTime as an int, so the labels keep
            // the order of starts.
            labels.add(AnalyticsTracker.formatTime(((Number) iterator.next()).intValue()));
         }

         // indexOf compares with equals, so starts [540, 600] with selected 600 give index 1. A
         // null or missing selected gives -1, which is passed on unchanged.
         int selectedIndex = starts.indexOf(this.selected);
         RoomDayPickerFragment item = this.item;
         item.showPopupMenu(root, labels, selectedIndex, new PageBinder(item, day, form, 23));
      }

      return w1.w_2.a;
   }
}
