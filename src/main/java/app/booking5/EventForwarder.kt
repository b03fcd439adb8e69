/*
 * Acts as a collector for three flows chosen by kind. Help and chat updates carry nothing used
 * here; they only re-invoke onStateChanged with the current UI state. That happens only when the
 * matching screen is current and the fragment's shownDestination equals the current navigation
 * entry. Player events pass straight through.
 */
package app.booking5

import app.navigation.BookingScreen
import app.player.PlayerEvent
import app.support.ChatUpdate
import app.support.HelpUpdate
import kotlinx.coroutines.flow.FlowCollector

// Forwards help, support chat and player events to the host fragment.
class EventForwarder(val owner: BookingHostFragment, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val screen = owner
        when (kind) {
            0 -> {
                value as HelpUpdate
                val vState = screen.viewModel.uiState.value
                if (x1.i_2.b1(arrayOf(BookingScreen.HELP, BookingScreen.REPORT)).contains(vState.screenType()) &&
                    screen.shownDestination == vState.navigation.current()
                ) {
                    screen.onStateChanged?.invoke(vState)
                }
            }
            1 -> {
                value as ChatUpdate
                val vState2 = screen.viewModel.uiState.value
                if (vState2.screenType() == BookingScreen.SUPPORT_CHAT && screen.shownDestination == vState2.navigation.current()) {
                    screen.onStateChanged?.invoke(vState2)
                }
            }
            else -> {
                val vValue = value as PlayerEvent
                // With no eventSink set, the event is dropped.
                screen.eventSink?.update(vValue)
            }
        }
    }
}
