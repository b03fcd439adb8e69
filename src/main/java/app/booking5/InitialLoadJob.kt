/*
 * Suspends while the notification center's state is collected into a ScreenEventHandler of kind 4,
 * so cancelling the calling coroutine is what stops it.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope

// Collects the notification center's state with the screen event handler; never returns.
class InitialLoadJob(val owner: BookingHostFragment) {
    suspend fun run(coroutineScope: CoroutineScope) {
        val screen = owner
        val notifications = screen.viewModel.notificationCenter()
        notifications.state.collect(ScreenEventHandler(screen, 4))
    }
}
