/*
 * Holds one story's content and read state; marking it read returns a copy.
 */
package story

data class Story(
    val id: Int,
    val highlight: Int,
    val number: Int,
    val durationMillis: Long,
    val rootStyle: String,
    val html: String,
    val resources: List<Any>,
    val isUnread: Boolean
) {

    fun markRead(): Story = copy(isUnread = false)
}
