/*
 * Holds a KProperty1 reference to Room.id for code that expects property references.
 */
package app.geo

import kotlin.reflect.KProperty1

object RoomIdReference {
    val ID: KProperty1<Room, Int> = Room::id
}
