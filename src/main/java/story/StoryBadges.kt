/*
 * Answers whether a path has stories available or unread, by checking set membership.
 */
package story

data class StoryBadges(
    val availablePaths: Set<String> = emptySet(),
    val unreadPaths: Set<String> = emptySet()
) {
    /**
     * An empty-string entry matches every path, like a highlight without a path.
     */
    fun isAvailable(path: String): Boolean =
        availablePaths.contains("") || availablePaths.contains(path)

    fun isUnread(path: String): Boolean =
        unreadPaths.contains("") || unreadPaths.contains(path)
}
