/*
 * The account deletion's load (ScreenSetupJob's CartSyncCollector; the deletion's model is the one
 * the first commit reads as cartController(), as LoadCartOnStart does): whether the deletion
 * screen is shown signed in (SwitchingSuspendFunction kind 12's projection of the view model's
 * state) goes to ScreenEventHandler kind 11, which loads what deleting would lose each time it
 * turns true. The collection never ends on its own.
 */
package app.booking5

class CartSyncCollector(private val fragment: BookingHostFragment) {
    suspend fun run() {
        Y1.T_2.e(Y1.p_2(fragment.viewModel.state, 12)).collect(ScreenEventHandler(fragment, 11))
    }
}
