/*
 * Named group of rooms, held as an untyped mutable list.
 */
package app.booking3

import java.util.ArrayList

data class RoomGroup(val name: String, val rooms: ArrayList<Any>)
