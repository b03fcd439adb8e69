/*
 * One click listener class serves five buttons, chosen by the action code given at construction.
 * Each branch either forwards to the BookingViewModel held in the map view's params or toggles
 * cancellation visibility. The view model is read from params at click time, not cached, so the
 * listener follows whatever params holds then.
 */
package app.booking6;

import android.view.View;
import app.booking7.BookingStatus;
import app.booking.state.CutoffBooking;
import app.booking4.PaymentMethod;
import app.booking5.BookingViewModel;
import app.booking5.Page;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final MetroMapView mapView;

    public ActionClickListener(MetroMapView mapView, int action) {
        this.action = action;
        this.mapView = mapView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // Reads the current Page from the view model's page state. The listener acts
                    // only when the booking status is a CutoffBooking whose rule accepts its
                    // value; any other status, or a rule that fails, makes the click do nothing.
                    BookingViewModel viewModel = (BookingViewModel) this.mapView.params;
                    BookingStatus status = viewModel.getPageState().getValue().getBookingStatus();
                    CutoffBooking cutoff;
                    if (status instanceof CutoffBooking) {
                        cutoff = (CutoffBooking) status;
                    } else {
                        cutoff = null;
                    }
                    if (cutoff != null && cutoff.rule.isMet(cutoff.value)) {
                        viewModel.applyCutoff(cutoff);
                    }
                    return;
                }
            case 1:
                ((BookingViewModel) this.mapView.params).proceed();
                return;
            // Codes 2 and 3 differ only in the payment method they select: CARD or POINTS.
            case 2:
                ((BookingViewModel) this.mapView.params).selectPaymentMethod(PaymentMethod.CARD);
                return;
            case 3:
                ((BookingViewModel) this.mapView.params).selectPaymentMethod(PaymentMethod.POINTS);
                return;
            case 4:
                {
                    MetroMapView mapView = this.mapView;
                    // Passes the opposite of the map view's current cancelable flag.
                    mapView.setCancellationVisible(!mapView.cancelable);
                    return;
                }
            // Any unknown action code behaves like code 1 and calls proceed.
            default:
                ((BookingViewModel) this.mapView.params).proceed();
                return;
        }
    }
}
