/*
 * The favourite rooms as the booking screen shows them (Page.favorites): the saved snapshot, the
 * error of the last load, the room whose heart change is being sent and whether a reload runs.
 */
package app.booking5

import app.favorites.FavoritesSnapshot

// The saved snapshot; stale when it came from the device because the server could not be reached.
data class SavedFavorites(val payload: FavoritesSnapshot, val stale: Boolean)

data class FavoritesPanel(
    val saved: SavedFavorites? = null,
    val error: Throwable? = null,
    // The room id whose favourite flag is being changed; hearts are locked meanwhile.
    val pendingChange: Int? = null,
    val refreshing: Boolean = false,
)
