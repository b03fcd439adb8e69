/*
 * The favourite rooms as FavoriteRoomsWriter saves them: the rooms' ids and when they were saved.
 */
package app.favorites

data class FavoritesSnapshot(val rooms: FavoriteRooms, val savedAt: Long)

/** The snapshot under the name TicketAction gives what it passes to writeFavorites. */
typealias FavoriteRoom = FavoritesSnapshot

/** The ids of the favourite rooms, in their saved order. */
data class FavoriteRooms(val ids: List<Int>) {
    /** The rooms that are still bookable, in saved order; app.geo.Favorites does the resolving. */
    fun resolve(catalog: app.geo.Catalog): List<app.geo.Room> = app.geo.Favorites(ids).resolveRooms(catalog)
}
