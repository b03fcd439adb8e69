/*
 * One stored step of a visit: its key and the time it ends at. Visit.stepAt picks the first step
 * that has not ended yet.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable
data class ActiveVisitStep(val key: String, val endsAt: Long)
