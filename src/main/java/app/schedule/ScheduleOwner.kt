/*
 * What the schedule shows about the owner of a booked interval: its access code, comment, number
 * of places and whether a massage table is needed.
 */
package app.schedule

import app.booking4.AccessCode

data class ScheduleOwner(
    val code: AccessCode?,
    val comment: String?,
    val numberOfPlaces: Int?,
    val isMassageNeeded: Boolean,
)
