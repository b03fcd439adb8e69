/*
 * Keeps favorite room ids and resolves them through a catalog into the rooms still available.
 */
package app.geo

data class Favorites(
    val rooms: List<Int>
) {

    fun resolveRooms(catalog: Catalog): List<Room> {
        val resolvedRooms =
            rooms.mapNotNull { roomId -> catalog.getRoomById(roomId) }
        // Unknown ids are already dropped; a room then survives only if it is rentable and open,
        // and its place exists and is open.
        return resolvedRooms.filter { room ->
            if (!room.isRentable || room.isClosed) return@filter false
            val place = catalog.getPlaceById(room.placeId) ?: return@filter false
            !place.isClosed
        }
    }

    fun containsRoom(roomId: Int): Boolean = rooms.contains(roomId)
}
