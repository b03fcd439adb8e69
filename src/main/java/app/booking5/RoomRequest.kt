/*
 * Holds a room, its catalog and a sign-in flag; data-class equality compares all three.
 */
package app.booking5

import app.geo.Catalog
import app.geo.Room

data class RoomRequest(
    val room: Room,
    val catalog: Catalog,
    val signedIn: Boolean,
)
