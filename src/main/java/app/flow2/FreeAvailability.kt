/*
 * A flow collector whose kind picks what a collected value does, as its caller builds it
 * (FreeAvailability(kind, owner)). Kind 4, the visits' refresh (VisitRefreshCollector): each value
 * becomes one signal on the owner's updates. Written from that caller.
 */
package app.flow2

import app.visits.DoorDrawable
import kotlinx.coroutines.flow.FlowCollector

class FreeAvailability(private val kind: Int, private val owner: Any) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            4 -> (owner as DoorDrawable).updates.send(Unit)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
