/*
 * Forwards each state-store update to a ScreenStateCollector bound to this screen.
 */
package app.booking5

// Collects the state flow; the collection never completes on its own.
suspend fun MainScreen.observeState(): Nothing {
    viewModel.stateStore().state.collect(ScreenStateCollector(this, 21))
}
