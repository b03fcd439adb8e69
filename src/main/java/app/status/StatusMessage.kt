/*
 * A status line a screen shows in place of its content when loading failed: the text, and whether
 * it says that the thing asked for was not found (as the room page's not-found message does)
 * rather than that loading failed.
 */
package app.status

data class StatusMessage(val text: String, val notFound: Boolean = false)
