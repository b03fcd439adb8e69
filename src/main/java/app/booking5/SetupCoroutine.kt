/*
 * The room problem's load (ScreenSetupJob's SetupCoroutine): the reservation of a room-problem
 * screen shown signed in (SwitchingSuspendFunction kind 16's projection of the view model's
 * state) goes to ScreenEventHandler kind 17, which loads the report form for that reservation.
 * The collection never ends on its own.
 */
package app.booking5

class SetupCoroutine(private val fragment: BookingHostFragment) {
    suspend fun run() {
        Y1.T_2.e(Y1.p_2(fragment.viewModel.state, 16)).collect(ScreenEventHandler(fragment, 17))
    }
}
