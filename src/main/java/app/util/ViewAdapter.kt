/*
 * The list adapters that put fixed views (a header row, a footer layout) into a RecyclerView and
 * join several adapters into one list, under the three names their callers use (ViewAdapter in
 * ChatPanel, ItemAdapter in PlacesView, CompositeAdapter with RecyclerView.Adapter in ListSectionBinder).
 * PlacesView's ItemAdapter over its header rows (a list of ModelListItem) is another role, not
 * written here.
 * Joining is androidx's ConcatAdapter; the fixed views are shown by FixedViewsAdapter, one item
 * per view, in order.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

/** Shows the given views as list items; each view is its own item type, so none is reused for another. */
class FixedViewsAdapter(private val views: List<View>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = views.size

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(views[viewType]) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}

fun ViewAdapter(view: View): RecyclerView.Adapter<out RecyclerView.ViewHolder> = FixedViewsAdapter(listOf(view))

fun ViewAdapter(vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>): RecyclerView.Adapter<out RecyclerView.ViewHolder> = ConcatAdapter(*adapters)

fun ItemAdapter(view: View): RecyclerView.Adapter<out RecyclerView.ViewHolder> = FixedViewsAdapter(listOf(view))

fun ItemAdapter(vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>): RecyclerView.Adapter<out RecyclerView.ViewHolder> = ConcatAdapter(*adapters)

fun CompositeAdapter(view: View): RecyclerView.Adapter<out RecyclerView.ViewHolder> = FixedViewsAdapter(listOf(view))

fun CompositeAdapter(adapters: Array<RecyclerView.Adapter<out RecyclerView.ViewHolder>>): RecyclerView.Adapter<out RecyclerView.ViewHolder> = ConcatAdapter(*adapters)
