/* Loads a room's info card into its page: the page is told which room the configured card shows (ActionDispatcher 22). */
package roomcard

class RoomCardLoader(@JvmField val page: RoomCardPage)

/** The page that shows a room's info card. */
fun interface RoomCardPage {
    fun onRoomSelected(roomId: Int)
}
