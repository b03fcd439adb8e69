/* The configuration of a room info card: the room it shows. */
package roomcardconfig

data class RoomCardConfig(val roomId: Int)
