/*
 * Groups ordered stories under an id and an optional path, and is rebuilt by copying when its
 * stories change.
 */
package story

data class Highlight(
    val id: Int,
    val order: Int,
    val path: String?,
    val stories: List<Story>
) {

    /**
     * Zero when there are no stories.
     */
    val maxNumber: Int
        get() = stories.maxOfOrNull { it.number } ?: 0

    fun withStories(stories: List<Story>): Highlight = copy(stories = stories)

    // A highlight without a path is shown everywhere.
    fun matchesPath(target: String): Boolean = path.isNullOrEmpty() || path == target
}
