/*
 * One interval of a room's schedule as ScheduleIntervalDTO.toInterval projects it: the room, start
 * and end in epoch milliseconds, the booking id when it may be shown, and the owner's details.
 */
package app.schedule

data class ScheduleSnapshot(
    val roomId: Int,
    val start: Long,
    val end: Long,
    val id: Long?,
    val owner: ScheduleOwner?,
)
