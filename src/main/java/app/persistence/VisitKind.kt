/*
 * Serializable record of a visit's kind with its start and end times.
 */
package app.persistence

import kotlinx.serialization.Serializable

@Serializable
class VisitKind(val kind: String, val startTime: Long, val endTime: Long) {
    companion object
}
