/*
 * Something that can be told to refresh itself: DispatchTask kind 2 (persistence) and the
 * compression DispatchTask's kind 0 call refresh on it. Written from those callers.
 */
package app.compression

interface Refreshable {
    fun refresh()
}
