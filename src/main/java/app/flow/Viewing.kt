/*
 * Holds a snapshot of the open viewer's stories, current index and media mode.
 */
package app.flow

import story.Story

data class Viewing(
    val stories: List<Story>,
    val index: Int,
    val authorized: Boolean,
    val usePreparedMedia: Boolean,
) : Viewer
