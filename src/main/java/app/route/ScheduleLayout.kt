/*
 * Holds one place's rooms and hours; withRooms returns a copy with only the room list replaced.
 */
package app.route

import app.geo.Room
import app.geo.WorkingHours

// The rooms of one place with the place's hours and each place's own hours by place id.
data class ScheduleLayout(
    val placeID: Int,
    val rooms: List<Room>,
    val hours: WorkingHours,
    val hoursByPlace: Map<Int, WorkingHours> = emptyMap(),
) {
    fun withRooms(rooms: ArrayList<Room>): ScheduleLayout =
        copy(rooms = rooms)
}
