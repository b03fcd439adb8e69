/*
 * Clears the formatter's tag buffer each time the current state's flow emits a state whose
 * category is "bk".
 */
package app.booking5

import app.booking2.BookingTextFormatter

suspend fun BookingHostFragment.stateObserverTask(fmt: BookingTextFormatter) {
    viewModel.currentState().flowHolder.collect { st ->
        if (st.category == "bk") {
            // The buffer's own monitor is held while clearing it.
            synchronized(fmt.tagBuf) { fmt.tagBuf.clear() }
        }
    }
}
