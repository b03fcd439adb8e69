/*
 * One interval of a room's schedule as ScheduleIntervalDTO.toInterval projects it: the room, start
 * and end in epoch milliseconds, the booking id when it may be shown, and the owner's details.
 * The schedule load sorts them (TimeSlot), the schedule service adds the user's saved bookings as
 * entries without id (SlotEntry), and the schedule cache keeps only room, start and end (Lesson).
 */
package app.schedule

data class ScheduleSnapshot(
    val roomId: Int,
    val start: Long,
    val end: Long,
    val id: Long? = null,
    val owner: ScheduleOwner? = null,
) : Comparable<ScheduleSnapshot> {
    /** The cache's form: start, end and room (ScheduleCache reads Lesson(start, end, room)). */
    constructor(start: Long, end: Long, room: Int) : this(room, start, end, null, null)

    /** The room, under the name the schedule cache writes it by. */
    val lessons: Int get() = roomId

    /** By start, then end, then room. */
    override fun compareTo(other: ScheduleSnapshot): Int =
        compareValuesBy(this, other, { it.start }, { it.end }, { it.roomId })
}
