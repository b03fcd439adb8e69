/*
 * The main screen's view model, shared by MainActivity and its main fragment through the
 * activity's view model store. It holds the Page state flow that every screen renders and the
 * saved state that survives process death. Callers also name it AppViewModel.
 */
package app.booking5

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BookingViewModel(
    application: Application,
    // Keys such as "pendingCalendarFile", "dismissedVisitOffer" and "roomGallery.<id>".
    val savedState: SavedStateHandle,
) : AndroidViewModel(application) {

    // The one writable state; Java callers reach it as the field stateFlow and update it by
    // compareAndSet.
    @JvmField
    val stateFlow: MutableStateFlow<Page> = MutableStateFlow(Page())

    val state: StateFlow<Page> = stateFlow.asStateFlow()

    // Other names callers use for the same flows.
    val uiState: StateFlow<Page> get() = state
    val pageState: StateFlow<Page> get() = state
    val appState: StateFlow<Page> get() = state
    val mutableState: MutableStateFlow<Page> get() = stateFlow
    val mutableUiState: MutableStateFlow<Page> get() = stateFlow
    val mutableAppState: MutableStateFlow<Page> get() = stateFlow
}

typealias AppViewModel = BookingViewModel
