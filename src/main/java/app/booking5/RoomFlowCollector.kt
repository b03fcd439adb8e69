/*
 * The room page's redraws (ScreenSetupJob's RoomFlowCollector): each room page the loaders deliver
 * (BookingViewModel.roomPage, loaded by loadSelections) goes to ScreenEventHandler kind 22, which
 * draws the room screen again while it is the one shown. The collection never ends on its own.
 */
package app.booking5

class RoomFlowCollector(private val fragment: BookingHostFragment) {
    suspend fun run() {
        fragment.viewModel.roomPage.collect(ScreenEventHandler(fragment, 22))
    }
}
