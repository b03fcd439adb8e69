package app.route

import app.schedule.TimeWindow

// What a schedule is loaded for: the place, the time window, the sign-in state
// and the favorite rooms' ids.
data class ScheduleRequest(
    val placeID: Int,
    val window: TimeWindow,
    val signedIn: Boolean,
    val favoriteRooms: List<Int> = emptyList(),
)
