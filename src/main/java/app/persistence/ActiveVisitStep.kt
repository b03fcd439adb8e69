/*
 * One stored step of a visit: its reservation, the door key and PIN shown in the visit's
 * notification, and the time it ends at. Visit.stepAt picks the first step that has not ended
 * yet.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable
data class ActiveVisitStep(val reservation: Long, val key: String, val pin: String?, val endsAt: Long)
