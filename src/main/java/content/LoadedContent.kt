/*
 * The favourites list as loaded (Page.content()): the room ids its rows show, in order. A slot
 * chosen before the list could show it is looked up here by its room (BookingViewModel.findIndex,
 * StateUpdateContinuation).
 */
package content

data class LoadedContent(val roomIds: List<Int>) {
    /** The row of [roomId], or null when the list has no such room. */
    fun indexOf(roomId: Int): Int? = roomIds.indexOf(roomId).takeIf { it >= 0 }
}
