/*
 * Suspends while the flow is collected into a FreeAvailability wrapping the owner.
 */
package app.visits

import app.flow2.FreeAvailability

import Y1.P_2

class VisitRefreshCollector(private val flow: P_2, private val owner: DoorDrawable) {
    suspend fun collect() {
        flow.collect(FreeAvailability(4, owner))
    }
}
