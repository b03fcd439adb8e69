/*
 * Reloads rooms, falling back to an empty list, then stores them, flags refreshing and updates
 * dependent state.
 */
package app.booking5

import kotlinx.coroutines.flow.update

suspend fun AppViewModel.refreshStates() {
        val rooms = AppViewModel.loadOrDefault(ViewModelTask(this, null, 1), emptyList())
        // Rooms are written before onRoomsUpdated and refreshDerivedState run, so both see the new
        // list.
        mutableState.update { it.copy(cachedRooms = rooms, refreshing = true) }
        onRoomsUpdated()
        refreshDerivedState()
    }
