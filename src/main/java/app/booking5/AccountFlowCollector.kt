/*
 * The invite's profile load (ScreenSetupJob's AccountFlowCollector): the route of an invite screen
 * shown signed in (SwitchingSuspendFunction kind 8's projection of the view model's state) goes to
 * ScreenEventHandler kind 7, which loads the account's profile (its keys) for INVITE, and for
 * INVITE_QR while none is loaded. The collection never ends on its own.
 */
package app.booking5

class AccountFlowCollector(private val fragment: BookingHostFragment) {
    suspend fun run() {
        Y1.T_2.e(Y1.p_2(fragment.viewModel.state, 8)).collect(ScreenEventHandler(fragment, 7))
    }
}
