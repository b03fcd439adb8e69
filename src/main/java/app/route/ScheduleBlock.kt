package app.route

import app.schedule.ScheduleOwner

// One block on a column, given by its start and end minute.
data class ScheduleBlock(
    val startMinute: Int,
    val endMinute: Int,
    val kind: SeatState,
    val reservationID: Long?,
    val details: ScheduleOwner?,
)
