/*
 * A Runnable that, when run, reports a payment to the host fragment's view model. It passes the
 * page's navigation id together with the Place's id.
 */
package app.booking5;

import app.geo.Place;
import java.util.Set;

public final class NotifyPaymentTask
        implements Runnable {

    public final BookingHostFragment viewModel;

    public final Page item;

    public final Place request;

    public final int kind;

    public NotifyPaymentTask(BookingHostFragment viewModel, Page item, Place request, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.item = item;
        this.request = request;
    }

    @Override
    public final void run() {
        Place request = this.request;
        Page item = this.item;
        BookingHostFragment viewModel = this.viewModel;
        // kind picks a branch, but every value ends in the same notifyPayment call, so kind does
        // not change the outcome. Both item.navigation and request must be non-null when run is
        // called.
        switch (kind) {
            case 0: {
                Set set = BookingHostFragment.TAGS;
                viewModel.getViewModel().notifyPayment(item.getNavigation().getId(), request.getId());
                return;
            }
            default: {
                Set set = BookingHostFragment.TAGS;
                viewModel.getViewModel().notifyPayment(item.getNavigation().getId(), request.getId());
                return;
            }
        }
    }
}
