/*
 * Looks a position up by index: 0 reads owner.cells, giving an empty list when missing; other
 * indexes read the last row's cells, giving null when missing.
 */
package app.calendar

import app.schedule.ScheduleCell

class ItemLookup(
    private val owner: ScheduleGridAdapter,
    private val index: Int,
) : Function1<Int, Any?> {
    override fun invoke(position: Int): Any? = when (index) {
        0 -> (owner.cells.getOrNull(position) as List<*>?) ?: emptyList<Any>()
        else -> owner.currentList.lastOrNull()?.let {
            it.cells.getOrNull(position) as ScheduleCell?
        }
    }
}
