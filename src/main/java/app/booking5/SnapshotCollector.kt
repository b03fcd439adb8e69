/*
 * Acts as a collector in two modes chosen by kind. Kind 0 cancels running refresh and load work,
 * clears refresh and paging flags, resets the search controller's paging and results, and then
 * reloads. Any other kind runs collectWithLock, which replaces results with a fresh load.
 */
package app.booking5

import app.navigation.BookingScreen
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

// Kind 0 resets the refresh and search state on each tick; otherwise reloads results under the sync lock.
class SnapshotCollector(val viewModel: BookingViewModel, val kind: Int) : FlowCollector<Any?> {
    suspend fun collectWithLock(locked: Boolean) {
        // A false value does nothing, so only true emissions trigger a load.
        if (!locked) return
        val vm = viewModel
        // Loads run one at a time under syncMutex, and the sign-in check sits inside the lock, so
        // a sign-out before the lock is taken skips the load.
        vm.syncMutex.withLock {
            if (!vm.uiState.value.isSignedIn) return@withLock
            val currentResult = vm.dependencies.syncModule().resultLoader.value.load()
            BookingViewModel.applyResult(vm, currentResult)
        }
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (value as Number).toLong()
                val vm = viewModel
                vm.refreshJob?.cancel()
                vm.loadJob?.cancel()
                vm.refreshJob = null
                vm.mutableUiState.update {
                    it.copy(isRefreshing = false, refreshError = null, isLoadingMore = false)
                }
                val search = vm.searchController()
                // Whether a search screen is current is computed before the search state is reset.
                val contains = x1.i_2.b1(arrayOf(BookingScreen.SEARCH, BookingScreen.SEARCH_CATEGORY))
                    .contains(vm.uiState.value.screenType())
                search.searchJob?.cancel()
                search.nextPageToken = null
                search.lastQuery = null
                // hasLocation follows whether a location is already known, and the results are
                // cleared to null.
                val newState = search.state.value.copy(hasLocation = search.location != null, response = null)
                search.mutableState.value = newState
                // A location is requested only on search screens that have none, for example when
                // search is open and location is null.
                if (contains && search.location == null) {
                    search.requestLocation()
                }
                // The reload runs last, after both the UI state and the search state have been
                // reset.
                vm.reload(true)
            }
            else -> collectWithLock(value as Boolean)
        }
    }
}
