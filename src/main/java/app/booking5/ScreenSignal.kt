/*
 * A signal the view model sends to the screen's jobs (BookingViewModel.resetController and
 * refreshController): each send reaches the collectors of flow at that moment; none is kept for a
 * collector that comes later.
 */
package app.booking5

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ScreenSignal {
    private val signals = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val flow: SharedFlow<Unit> get() = signals

    fun send() {
        signals.tryEmit(Unit)
    }
}
