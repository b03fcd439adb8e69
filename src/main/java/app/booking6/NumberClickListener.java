/*
 * Click listener over a ReservationListItem. Code 0 passes the whole item to the callback, code 1
 * passes its server booking id as a long, and any other code passes its review room as an int.
 */
package app.booking6;

import android.view.View;
import app.booking3.ReservationListItem;
import kotlin.jvm.functions.Function1;

public final class NumberClickListener implements View.OnClickListener {
    public final int action;
    public final ReservationListItem item;
    public final Function1 callback;

    public NumberClickListener(ReservationListItem item, Function1 callback, int action) {
        this.action = action;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // Code 0 calls the callback directly, so it needs a non-null callback.
                    this.callback.invoke(this.item);
                    return;
                }
            case 1:
                {
                    // A null selectedTime or a null callback makes the click do nothing. Otherwise
                    // the Number is widened with longValue, so an Integer 30 arrives as 30L.
                    Number selectedTime = this.item.getServerBookingID();
                    if (selectedTime != null) {
                        long longValue = selectedTime.longValue();
                        Function1 callback = this.callback;
                        if (callback != null) {
                            callback.invoke(longValue);
                        }
                    }
                    return;
                }
            default:
                {
                    Number selectedIndex = this.item.getReviewRoom();
                    if (selectedIndex != null) {
                        // intValue truncates, so a Long of 5000000000 would arrive as 705032704.
                        int intValue = selectedIndex.intValue();
                        Function1 callback = this.callback;
                        if (callback != null) {
                            callback.invoke(intValue);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Always builds a code 0 listener, which passes the whole item to the callback.
     */
    public NumberClickListener(Function1 callback, ReservationListItem item) {
        this.action = 0;
        this.callback = callback;
        this.item = item;
    }
}
