/*
 * Suspends while the flow is collected into a FreeAvailability wrapping the owner.
 */
package app.visits

import app.flow2.FreeAvailability

import kotlinx.coroutines.flow.SharedFlow

class VisitRefreshCollector(private val flow: SharedFlow<*>, private val owner: DoorDrawable) {
    suspend fun collect() {
        flow.collect(FreeAvailability(4, owner))
    }
}
