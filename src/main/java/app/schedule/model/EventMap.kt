/*
 * The busy intervals of a schedule snapshot with the changes the realtime messages report applied
 * (ScheduleService.applyChanges): an interval as it was (before) leaves both lists, and as it is
 * now (after) comes in when it lies in one of the target's rooms and overlaps the snapshot's
 * window: among the user's own (booked) when it carries owner details, else among the others'
 * (blocked). Written from that caller.
 */
package app.schedule.model

import app.schedule.ScheduleSnapshot

class EventMap(val blocked: List<ScheduleSnapshot>, val booked: List<ScheduleSnapshot>) {

    fun applyTo(changes: List<SlotChange>, roomIds: Set<Int>, window: DateWindow): EventMap {
        val blocked = ArrayList(blocked)
        val booked = ArrayList(booked)
        for (change in changes) {
            change.before?.let { old ->
                blocked.removeAll { it.sameInterval(old) }
                booked.removeAll { it.sameInterval(old) }
            }
            val now = change.after ?: continue
            if (now.roomId !in roomIds || now.end <= window.start || now.start >= window.end) continue
            // An interval that the snapshot already holds (a reload that came back with it) is
            // not added twice.
            blocked.removeAll { it.sameInterval(now) }
            booked.removeAll { it.sameInterval(now) }
            if (now.owner != null) booked.add(now) else blocked.add(now)
        }
        return EventMap(blocked, booked)
    }

    // The same room and times; the id only when both know it.
    private fun ScheduleSnapshot.sameInterval(other: ScheduleSnapshot): Boolean =
        roomId == other.roomId && start == other.start && end == other.end &&
            (id == null || other.id == null || id == other.id)
}
