/*
 * Forwards each state-store update to a ScreenEventHandler (kind 21) bound to this screen.
 */
package app.booking5

// Collects the state flow; the collection never completes on its own.
suspend fun MainScreen.observeState(): Nothing {
    viewModel.stateStore().state.collect(ScreenEventHandler(this, 21))
}
