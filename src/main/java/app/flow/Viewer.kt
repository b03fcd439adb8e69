/*
 * What the stories viewer shows when it is open; StoriesPresentation holds null while it is closed.
 * StoriesPresenter publishes Viewing once the open session has stories, and CheckFailedException
 * while it has none yet.
 */
package app.flow

internal sealed interface Viewer

/** An open viewer whose session has no stories yet, while they are still being prefetched. */
internal object CheckFailedException : Viewer
