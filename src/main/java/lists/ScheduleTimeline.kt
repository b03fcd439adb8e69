/*
 * The favourites schedule's timeline: the day it shows (an epoch day, null for today), whether it
 * shows past slots and whether housekeeping slots are shown, with the list of its slots. A scroll
 * to the top resets all three (ActionDispatcher 11).
 */
package lists

import androidx.recyclerview.widget.RecyclerView

class ScheduleTimeline(@JvmField val binding: Binding) {
    @JvmField
    var dateEpochDay: Long? = null

    @JvmField
    var historyMode: Boolean = false

    @JvmField
    var housekeepingActive: Boolean = false

    class Binding(@JvmField val slots: RecyclerView)
}
