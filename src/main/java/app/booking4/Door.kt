/*
 * The doors a booking can open: the centre's hall door, the room itself and the yard gate. code is
 * the name the server uses for the door in a booking's door windows and the stored copies.
 */
package app.booking4

enum class Door(val code: String) {
    HALL("hall"),
    ROOM("room"),
    GATE("gate"),
}
