/*
 * The More tab's profile (ScreenSetupJob's SettingsObserver, written from its launch): the screen of
 * a page shown signed in and loaded that shows the account (More, the settings panel; the bookings;
 * the calendar subscription: SwitchingSuspendFunction kind 5's projection of the view model's
 * state) goes to ScreenEventHandler kind 0, which loads the profile while none is loaded. The
 * collection never ends on its own.
 */
package app.booking5

class SettingsObserver(private val fragment: BookingHostFragment) {
    suspend fun run() {
        Y1.T_2.e(Y1.p_2(fragment.viewModel.state, 5)).collect(ScreenEventHandler(fragment, 0))
    }
}
