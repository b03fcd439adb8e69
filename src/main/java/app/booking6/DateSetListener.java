/*
 * Converts a date picked in a DatePickerDialog into a DayChange intent, in epoch millis, for the
 * BookingViewModel in views.params.
 */
package app.booking6;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import app.booking3.MessagingViews;
import app.booking5.BookingViewModel;
import app.booking7.DayChange;
import common.DateUtils;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MessagingViews views;

    public DateSetListener(MessagingViews views) {
        this.views = views;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int n, int n2, int n3) {
        Calendar calendarClean = DateUtils.INSTANCE.calendarAt(0L);
        // clear() wipes every field, including the time of day, before year, month and day are
        // set, so the result is midnight of that date. The month n2 is zero-based, as DatePicker
        // reports it.
        calendarClean.clear();
        calendarClean.set(n, n2, n3);
        ((BookingViewModel) views.getSecondary()).handleSlotIntent(new DayChange(calendarClean.getTimeInMillis()));
    }
}
