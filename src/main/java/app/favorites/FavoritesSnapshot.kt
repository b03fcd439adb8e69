/*
 * The favourite rooms as FavoriteRoomsWriter saves them: the rooms' ids and when they were saved.
 */
package app.favorites

data class FavoritesSnapshot(val rooms: FavoriteRooms, val savedAt: Long)

/** The ids of the favourite rooms, in their saved order. */
data class FavoriteRooms(val ids: List<Int>)
