/*
 * One of the user's bookings as the home screen's today and upcoming lists hold it: its server id
 * (to open it or book it again) and the place it is at (to open that place). ActionRunner kinds
 * 2-4 act on it.
 */
package app.model

data class Appointment(
    val id: Long,
    val placeId: Int,
)
