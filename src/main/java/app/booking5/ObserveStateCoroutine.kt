/*
 * The receipts' redraws (ScreenSetupJob's ObserveStateCoroutine): each state of the billing's
 * receipts (BookingViewModel.receiptsStore().receiptsFlow) goes to ScreenEventHandler kind 3, which
 * draws the receipts screen again while it is the one shown. The collection never ends on its own.
 */
package app.booking5

class ObserveStateCoroutine(private val fragment: BookingHostFragment) {
    suspend fun run() {
        fragment.viewModel.receiptsStore().receiptsFlow.collect(ScreenEventHandler(fragment, 3))
    }
}
