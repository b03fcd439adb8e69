/*
 * Carries one published state: the badge visibility, the optional viewer and whether opening is
 * allowed.
 */
package app.flow

internal data class StoriesPresentation(
    val badge: ItemVisibility,
    val viewer: Viewer?,
    val canOpen: Boolean,
)
