/*
 * Wraps a delayed call as a no-argument function. The constructor that is used sets kind, and
 * invoke branches on it. Kind 0 computes a value with x1.j_2.s1 from items and count and hands it,
 * with the Int argument, to updateSelected, then returns Unit. Kind 1 returns the store's cached
 * schedule for count, zone, current time and items.
 */
package app.map

import app.model.ScheduleWindow
import app.schedule3.ScheduleRepository

// kind 0 updates the filter panel selection, kind 1 reads the cached schedule.
class DeferredAction : () -> Any? {
    val kind: Int
    val target: Any
    val argument: Any?
    val items: List<Any?>
    val count: Int

    constructor(target: FilterPanel, argument: Int?, items: List<Any?>, count: Int) {
        kind = 0
        this.target = target
        this.argument = argument
        this.items = items
        this.count = count
    }

    constructor(target: ScheduleRepository, count: Int, argument: ScheduleWindow, items: List<Any?>) {
        kind = 1
        this.target = target
        this.count = count
        this.argument = argument
        this.items = items
    }

    override fun invoke(): Any? {
        if (kind == 0) {
            val qual = argument as Int?
            val qualTyped = qual as Int
            @Suppress("UNCHECKED_CAST")
            val newQual = x1.j_2.s1(items, count) as List<Int>
            (target as FilterPanel).updateSelected(qualTyped, newQual)
            return Unit
        }
        val argObj = target as ScheduleRepository
        val store = argObj.store
        // The time is read when invoke runs, not when the action is built.
        val nowMillis: Long = System.currentTimeMillis()
        val zoneId = argument as ScheduleWindow
        val result = store.readCachedSchedule(count, zoneId, nowMillis, items)
        return result
    }
}
