/*
 * Names a chat recipient or a points restriction that is about one room: the room's name and the
 * name of the place it is in (either may be unknown when the catalog lacks it).
 */
package app.model2

data class RoomRecipient(val roomName: String?, val placeName: String?) : ChatRecipient
