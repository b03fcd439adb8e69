/*
 * The wallet's load on entry (ScreenSetupJob's LibraryFlowCollector, written from its launch): a
 * wallet screen shown signed in and loaded (the wallet, its points, hours, bank cards and top-up:
 * SwitchingSuspendFunction kind 7's projection of the view model's state) goes to
 * ScreenEventHandler kind 5, which loads the wallet again (BookingViewModel.onScreenSelected). The
 * collection never ends on its own.
 */
package app.booking5

class LibraryFlowCollector(private val fragment: BookingHostFragment) {
    suspend fun run() {
        Y1.T_2.e(Y1.p_2(fragment.viewModel.state, 7)).collect(ScreenEventHandler(fragment, 5))
    }
}
