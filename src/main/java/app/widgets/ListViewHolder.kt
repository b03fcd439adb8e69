/*
 * The bookings list screen's views as its month picker reaches them: the screen binding and the
 * list, whose adapter (the bookings with their month headers) and layout manager it reads to
 * scroll a chosen month to the top.
 */
package app.widgets

import androidx.recyclerview.widget.RecyclerView

class ListViewHolder(
    // The screen's binding (its root gives the picker dialog's context).
    val binding: Any,
    val recyclerView: RecyclerView,
) {
    val adapter: RecyclerView.Adapter<*>? get() = recyclerView.adapter

    val layoutManager: RecyclerView.LayoutManager? get() = recyclerView.layoutManager
}
