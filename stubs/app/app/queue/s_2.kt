/*
 * Stand-in for kotlinx.coroutines' Segment (internal to the library), for app.select.ResumeState,
 * which disposes a select clause that registered in a channel's segment: h(index, context) is the
 * segment's onCancellation of the cell at index.
 */
package app.queue

import kotlin.coroutines.CoroutineContext

abstract class s_2 {
    abstract fun h(index: Int, context: CoroutineContext)
}
