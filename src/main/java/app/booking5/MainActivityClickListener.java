/*
 * Click handler bound to a MainActivity, with the kind fixed at construction picking one of six
 * actions. The actions are a state-aware back, a plain navigator back, opening search, opening the
 * favorites list, and a wallet-aware action. Kinds 0 and 5 read the current Page from the view
 * model's state holder at click time, so they follow the latest state.
 */
package app.booking5;

import android.view.View;

import app.coroutine.AppUtils;
import app.navigation.AppRoute;
import app.navigation.AppScreen;
import kotlinx.coroutines.flow.MutableStateFlow;
import place.psycho.prototype.MainActivity;

import java.util.Set;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        final MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MainActivity.DEFAULT_FLAGS;
                AppUtils.hideKeyboard(mainActivity);
                // On SEARCH_WISH the navigator pops the screen. Every other route type goes
                // through the view model's own back handling.
                if (((Page) ((MutableStateFlow) mainActivity.getViewModel().stateFlow).getValue()).getRouteType() == AppScreen.SEARCH_WISH) {
                    mainActivity.getNavigator().goBack();
                    return;
                } else {
                    mainActivity.getViewModel().handleBack();
                    return;
                }
            case 1:
                int i2 = MainActivity.DEFAULT_FLAGS;
                // Kinds 1 and 4 both only go back through the navigator, without hiding the
                // keyboard.
                mainActivity.getNavigator().goBack();
                return;
            case 2:
                int i3 = MainActivity.DEFAULT_FLAGS;
                AppUtils.hideKeyboard(mainActivity);
                mainActivity.getViewModel().showSearch();
                return;
            case 3:
                int i4 = MainActivity.DEFAULT_FLAGS;
                BookingViewModel bookingViewModel = mainActivity.getViewModel();
                // The route names only FAVORITES_LIST; every other route field is passed as null.
                AppRoute appRoute = new AppRoute(AppScreen.FAVORITES_LIST);
                Set set = BookingViewModel.reservationScreens;
                bookingViewModel.navigate(appRoute, false);
                return;
            case 4:
                int i5 = MainActivity.DEFAULT_FLAGS;
                mainActivity.getNavigator().goBack();
                return;
            default:
                int i6 = MainActivity.DEFAULT_FLAGS;
                // Kinds 5 and above, and any negative kind, reach here. A wallet route type calls
                // handleWalletAction, and every other route type calls handleDefaultAction.
                boolean isWallet = AppUtils.isWalletType(((Page) ((MutableStateFlow) mainActivity.getViewModel().stateFlow).getValue()).getRouteType());
                BookingViewModel viewModel = mainActivity.getViewModel();
                if (isWallet) {
                    viewModel.handleWalletAction();
                } else {
                    viewModel.handleDefaultAction();
                }
                return;
        }
    }
}
