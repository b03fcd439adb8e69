/*
 * The RecyclerView scroll listener of several lists, chosen by kind (the kinds follow
 * app.ui.LayoutChangeListener's for the same owners): 1 asks a ListController for the next page
 * once the end is near, 3 re-lays a ScheduleController's blocks, 4 reports the date a
 * DayStripAdapter's strip now shows. The one-argument form runs the given action on every scroll.
 * Written from its callers (ChatPanel, ListController, ScheduleController, DayStripAdapter).
 */
package app.util

import androidx.recyclerview.widget.RecyclerView
import app.billing.list.ListController
import app.calendar.DayStripAdapter
import app.calendar.ScheduleController

class ScrollListenerAdapter(private val kind: Int, private val target: Any) : RecyclerView.OnScrollListener() {

    constructor(onScroll: () -> Unit) : this(0, onScroll)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            1 -> (target as ListController).loadMoreIfNeeded()
            3 -> (target as ScheduleController).scheduleLayout()
            4 -> (target as DayStripAdapter).reportVisibleDate()
            else -> (target as () -> Unit)()
        }
    }
}
