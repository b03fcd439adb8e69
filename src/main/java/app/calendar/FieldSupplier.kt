/*
 * Returns one of the grid adapter's values, chosen by index; any index above 4 gives the first
 * row's minute (where TimeLabelDecoration measures the blocks from), or null when there are no rows.
 */
package app.calendar

class FieldSupplier(
    private val owner: ScheduleGridAdapter,
    private val index: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (index) {
        0 -> owner.activeBlock
        1 -> owner.hoveredSlot
        2 -> owner.gridMetrics
        3 -> owner.currentList
        4 -> owner.gridMetrics
        else -> owner.currentList.firstOrNull()?.minute
    }
}
