/*
 * Binds room cards with their selections: the state keeps the entries selected on each room's
 * card under the room's key; the ActionDispatcher default branch asks whether a room has any.
 */
package roomcards

class RoomCardBinder(@JvmField val state: State) {
    data class State(val selectedByRoom: Map<String, List<Any?>> = emptyMap())
}
