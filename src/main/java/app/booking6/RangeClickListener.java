/*
 * Click listener that opens the date picker through views, from the form's today (the earliest
 * day) at its selected day (the slot). Both action branches do the same thing, so the action code
 * does not change the outcome.
 */
package app.booking6;

import android.view.View;
import app.booking3.BookingForm;
import app.booking3.MessagingViews;

public final class RangeClickListener implements View.OnClickListener {
    public final int action;
    public final MessagingViews views;
    public final BookingForm form;

    public RangeClickListener(MessagingViews views, BookingForm form, int action) {
        this.action = action;
        this.views = views;
        this.form = form;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                {
                    // Uses the BookingForm passed to the constructor rather than looking one up at
                    // click time.
                    BookingForm form = this.form;
                    long slot = form.getSelectedDay();
                    long today = form.getToday();
                    this.views.showDatePicker(today, slot);
                    return;
                }
            default:
                {
                    BookingForm form = this.form;
                    long slot = form.getSelectedDay();
                    long today = form.getToday();
                    this.views.showDatePicker(today, slot);
                    return;
                }
        }
    }
}
