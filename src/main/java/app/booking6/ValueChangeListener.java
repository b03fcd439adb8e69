/*
 * Function1 callback that turns a picked value into a slot intent for the BookingViewModel in
 * views.params. The action code picks the intent type: start time, room or day.
 */
package app.booking6;

import app.booking3.MessagingViews;
import app.booking5.BookingViewModel;
import app.booking7.DayChange;
import app.booking7.RoomChange;
import app.booking7.StartTimeChange;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ValueChangeListener implements Function1 {
    public final int action;
    public final MessagingViews views;

    public ValueChangeListener(MessagingViews views, int action) {
        this.action = action;
        this.views = views;
    }

    @Override
    public final Object invoke(Object value) {
        switch (action) {
            case 0:
                {
                    // The value is unboxed by cast, so codes 0, 1 and the default need an Integer
                    // and code 2 needs a Long. A null value or another type throws.
                    int intValue = (Integer) value;
                    ((BookingViewModel) views.getSecondary()).handleSlotIntent(new StartTimeChange(intValue));
                    // Returns Unit because Function1 must return a value.
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    int intValue = (Integer) value;
                    ((BookingViewModel) views.getSecondary()).handleSlotIntent(new RoomChange(intValue));
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    long longValue = (Long) value;
                    ((BookingViewModel) views.getSecondary()).handleSlotIntent(new DayChange(longValue));
                    return Unit.INSTANCE;
                }
            // Any other code behaves exactly like code 0 and sends a StartTimeChange.
            default:
                {
                    int intValue = (Integer) value;
                    ((BookingViewModel) views.getSecondary()).handleSlotIntent(new StartTimeChange(intValue));
                    return Unit.INSTANCE;
                }
        }
    }
}
