/*
 * Holds the highlights shown to a user and marks stories read from a guest's recorded views,
 * returning a new feed.
 */
package story

data class StoryFeed(
    val highlights: List<Highlight> = emptyList(),
    val isAuthorized: Boolean = false
) {

    /**
     * Resources shared by several stories appear once, compared by equality.
     */
    val allResources: List<Any>
        get() = highlights
            .flatMap { highlight -> highlight.stories.flatMap { it.resources } }
            .distinct()

    fun withViews(guestViews: GuestStoryViews): StoryFeed {
        // Authorized feeds are returned untouched.
        if (isAuthorized) return this

        val updated = highlights.map { highlight ->
            val lastNumber = guestViews.lastNumbers[highlight.id] ?: 0
            // With lastNumber 3, stories 1 to 3 are marked read and story 4 stays unread; zero
            // means no recorded view.
            if (lastNumber <= 0) {
                highlight
            } else {
                highlight.withStories(
                    highlight.stories.map { story ->
                        if (story.number <= lastNumber) story.markRead() else story
                    }
                )
            }
        }

        return StoryFeed(updated, isAuthorized)
    }
}
