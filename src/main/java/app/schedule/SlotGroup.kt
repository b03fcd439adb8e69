/*
 * One room's free slots on one day: the slots are time ranges in minutes from the day start
 * (as FactItemViewFactory.buildSlots lays them out), [time] is the day's start in millis. A
 * column of the shown schedule keeps one; the time form asks it which starts are free, how far a
 * free span runs from a start, and whether a range is free as a whole.
 */
package app.schedule

import app.schedule2.TimeRange

class SlotGroup(@JvmField val slots: List<TimeRange>, @JvmField val time: Long) {
    /** The day start in millis (the grid's header compares it as the column's id). */
    @JvmField val id: Long = time

    val dayStart: Long get() = time

    /** The availability the column's readers share: this group itself. */
    val sharedInstance: SlotGroup get() = this

    /** The start minute of each free slot, in order. */
    val startMinutes: List<Int> get() = slots.map { it.start }.sorted()

    /**
     * The end minute of the free span that runs without a gap from [start], or null when no free
     * slot covers [start].
     */
    fun getRemainingSpan(start: Int): Int? {
        val ordered = slots.sortedBy { it.start }
        var end: Int = ordered.firstOrNull { start >= it.start && start < it.end }?.end ?: return null
        for (slot in ordered) {
            if (slot.start <= end && slot.end > end) end = slot.end
        }
        return end
    }

    /** Whether the whole of [range] lies in free slots. */
    fun isRangeAvailable(range: TimeRange): Boolean {
        val end = getRemainingSpan(range.start) ?: return false
        return end >= range.end
    }
}
