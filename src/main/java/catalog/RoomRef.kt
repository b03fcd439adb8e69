/* A reference to a room in the catalogue by its key (RoomCardBinder's selections are kept per key). */
package catalog

data class RoomRef(val key: String)
