/*
 * Forwards each cart controller state to a ScreenEventHandler bound to the host fragment, and load
 * suspends while collection runs.
 */
package app.booking5

internal class LoadCartOnStart(private val store: BookingHostFragment) {
    suspend fun load() {
        store.viewModel.cartController().state.collect(
            ScreenEventHandler(
                store,
                12
            )
        )
    }
}
