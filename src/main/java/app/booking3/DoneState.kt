/*
 * Finished-state layout with optional timing text and lines to show.
 */
package app.booking3

data class DoneState(val timing: String?, val lines: List<Any>) : LayoutInitializer {
    override fun toString(): String = "Done(lines=$lines, timing=$timing)"
}
