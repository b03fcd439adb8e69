/*
 * Brings a list back to its first item at once: any running fling or smooth scroll is stopped
 * first, so it cannot carry the list away again. Written from its caller, ActionDispatcher (the
 * bookings list, the favourite rooms and the timeline's slots).
 */
package widgets

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.forceScrollToTop() {
    stopScroll()
    scrollToPosition(0)
}
