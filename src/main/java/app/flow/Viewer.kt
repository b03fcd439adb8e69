/*
 * What the stories viewer shows when it is open; StoriesPresentation holds null while it is closed.
 * Viewing is the one kind of it.
 */
package app.flow

internal sealed interface Viewer
