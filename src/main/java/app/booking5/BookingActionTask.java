/*
 * Runs one booking action, chosen by kind, against the host fragment's view model. The actions are
 * select, open, reload, cancel, split, repeat, open support ticket and start a download. The
 * booking id is captured when the action is built and read when invoke runs. Most branches do
 * nothing when the id is null. The ticket branch passes the id through as it is, and the download
 * branch needs it to be set. Each call returns the same shared value.
 */
package app.booking5;

import app.navigation.AppRoute;
import app.navigation.AppScreen;
import support.StartDownloadCoroutine;
import support.SupportViewModel;

import java.util.Set;

public final class BookingActionTask
        implements kotlin.jvm.functions.Function0<Object> {

    public final BookingHostFragment viewModel;

    public final Long bookingId;

    public final int kind;

    /**
     * Two constructors differ only in argument order. Both store the same three fields, so callers
     * may use either.
     */
    public BookingActionTask(BookingHostFragment viewModel, Long item, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.bookingId = item;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = w1.w_2.a;
        Long bookingId = this.bookingId;
        BookingHostFragment viewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                Set set = BookingHostFragment.reservationTabs;
                // A null id makes this branch a no-op instead of a failure.
                if (bookingId != null) {
                    long longValue = bookingId.longValue();
                    BookingViewModel bookingViewModel = viewModel.getViewModel();
                    Set ids = BookingViewModel.reservationScreens;
                    // Selection is requested with the second argument false.
                    bookingViewModel.selectBooking(longValue, false);
                }
                return unit;
            }
            case 1: {
                Set set = BookingHostFragment.reservationTabs;
                if (bookingId != null) {
                    long longValue = bookingId.longValue();
                    viewModel.getViewModel().openBooking(longValue, false);
                }
                return unit;
            }
            case 2: {
                Set set = BookingHostFragment.reservationTabs;
                if (bookingId != null) {
                    long longValue = bookingId.longValue();
                    BookingViewModel bookingViewModel = viewModel.getViewModel();
                    bookingViewModel.reloadBooking(longValue);
                }
                return unit;
            }
            case 3: {
                Set set = BookingHostFragment.reservationTabs;
                if (bookingId != null) {
                    BookingViewModel bookingViewModel = viewModel.getViewModel();
                    long longValue = bookingId.longValue();
                    // Builds a CANCELLATION route with the booking id as its fifth argument and
                    // leaves all other optional arguments null. The route is navigated with the
                    // flag true.
                    bookingViewModel.navigate(new AppRoute(AppScreen.CANCELLATION, null, null, null, Long.valueOf(longValue)), true);
                }
                return unit;
            }
            case 4: {
                Set set = BookingHostFragment.reservationTabs;
                if (bookingId != null) {
                    BookingViewModel bookingViewModel = viewModel.getViewModel();
                    long longValue = bookingId.longValue();
                    // Same as the cancellation branch, but targets the SPLIT screen.
                    AppRoute appRoute = new AppRoute(AppScreen.SPLIT, null, null, null, Long.valueOf(longValue));
                    bookingViewModel.navigate(appRoute, true);
                }
                return unit;
            }
            case 5: {
                Set set = BookingHostFragment.reservationTabs;
                if (bookingId != null) {
                    long longValue = bookingId.longValue();
                    viewModel.getViewModel().openRepeatBooking(longValue);
                }
                return unit;
            }
            case 6: {
                Set set = BookingHostFragment.reservationTabs;
                // Unlike the other branches, this one does not check for null, so a null id is
                // passed to openTicket unchanged.
                viewModel.getViewModel().getSupportViewModel().openTicket(bookingId);
                return unit;
            }
            default: {
                // The default branch first calls A1.h_2.F on the fragment's host activity. It then
                // unboxes bookingId directly, so it needs a non-null id or it throws
                // NullPointerException.
                A1.h_2.F(viewModel.getHostActivity());
                SupportViewModel support = viewModel.getViewModel().getSupportViewModel();
                long longValue = bookingId;
                // getClass() here only makes a null support view model fail before the download
                // coroutine is built.
                support.getClass();
                support.launchAction(new StartDownloadCoroutine(support, longValue, null));
                return unit;
            }
        }
    }

    public BookingActionTask(Long item, BookingHostFragment viewModel, int kind) {
        this.kind = kind;
        this.bookingId = item;
        this.viewModel = viewModel;
    }
}
