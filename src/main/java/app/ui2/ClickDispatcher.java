/*
 * Routes a click to one of three actions picked by kind, casting target to match. Kind 0 navigates
 * the HomeScreen's routes to the search screen, kind 1 hands the click to the secondary handler of
 * those routes, and any other kind invokes the Producer held in a WebController's state provider.
 */
package app.ui2;

import android.view.View;
import app.booking5.BookingViewModel;
import app.function.Producer;
import app.navigation.AppRoute;
import app.navigation.AppScreen;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int i7, Object obj) {
        this.kind = i7;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HomeScreen homeScreen = (HomeScreen) this.target;
                BookingViewModel bookingViewModel = homeScreen.routes;
                bookingViewModel.navigate(new AppRoute(AppScreen.SEARCH), false);
                return;
            case 1:
                ((HomeScreen) this.target).openSecondary();
                return;
            default:
                ((Producer) ((WebController) this.target).state.provider).invoke();
                return;
        }
    }
}
